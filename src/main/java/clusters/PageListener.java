/*
 * Declares a single no-argument callback, modelChanged, for change notification.
 */
package clusters;

public interface PageListener {
    
    void modelChanged();
    
}
