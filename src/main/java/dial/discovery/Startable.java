/*
 * Single start operation shared by discovery services, letting CompositeDiscovery start them
 * uniformly.
 */
package dial.discovery;

public interface Startable {
    void start();
}
