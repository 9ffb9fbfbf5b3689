// Stand-in for the droidninja filepicker library's PhotoPickerFragmentListener
// (droidninja.filepicker.fragments), which is not served here: the host activity implements it
// and is told each time the picker's selection (PickerManager.getSelectedPhotos()) changes.
package droidninja.filepicker.fragments;

/**
 * 选择变化回调
 */
public interface PhotoPickerFragmentListener {

    void onItemSelected();
}
