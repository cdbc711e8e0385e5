// Stand-in for a bundled camera library's processing request: its id and picture request.
package imaging;

public class ProcessingRequest {
    public final int requestId;
    public final PictureRequest pictureRequest;

    public ProcessingRequest(int requestId, PictureRequest pictureRequest) {
        this.requestId = requestId;
        this.pictureRequest = pictureRequest;
    }
}
