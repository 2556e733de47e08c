/*
 * Callback pair of ManagerStorage's text fetch, called on the main thread.
 */
package lib.managerstorage;

public interface OnGetStringFromUrlListener {
    void OnSuccessListener(String s);

    void OnFailListener();
}
