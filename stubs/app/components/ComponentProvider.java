// Stand-in for Firebase components' factory: builds a component from the container's others.
package app.components;

import app.container.DependencyContainer;

public interface ComponentProvider {
    Object create(DependencyContainer container);
}
