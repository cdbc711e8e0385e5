// Stand-in for AndroidX emoji2's metadata loader callback: onLoaded on success, onFailed on failure.
package emoji;

import services.MetadataRepo;

public interface MetadataRepoLoaderCallback {
    void onFailed(Throwable failure);

    void onLoaded(MetadataRepo repo);
}
