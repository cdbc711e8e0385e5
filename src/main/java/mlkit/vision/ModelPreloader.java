/*
 * Serves two roles: as a failure listener it logs preload errors through the MobileVisionBase
 * logger, and as a component provider it builds a new ModelPreloader from a dependency container.
 * errorListener is the listener MobileVisionBase attaches to its preload task.
 */
package mlkit.vision;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import app.bridge.ExceptionFactory;

import app.components.ComponentKeys;
import app.components.ComponentProvider;

import app.container.DependencyContainer;

import app.tasks.OnFailureListener;

public final class ModelPreloader implements OnFailureListener, ComponentProvider
{
    public static final ModelPreloader errorListener = new ModelPreloader();
    public static final ModelPreloader successListener = new ModelPreloader();

    @Override
    public void onFailure(Exception e)
    {
        MobileVisionBase.logger.error("MobileVisionBase", "Error preloading model resource", e);
    }

    @Override
    public Object create(DependencyContainer container)
    {
        // The set registered under the OperatingMode key must be empty, because the first element
        // found makes this throw instead of returning the new instance.
        Set components = container.setOf(ComponentKeys.keyOf(OperatingMode.class));
        ModelPreloader preloader = new ModelPreloader();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = components.iterator();
        if (iterator.hasNext())
        {
            throw ExceptionFactory.unexpectedElement(iterator);
        }
        return preloader;
    }
}
