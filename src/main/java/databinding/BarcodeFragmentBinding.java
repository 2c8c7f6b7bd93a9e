/*
 * Holds the root layout and the barcode image view, so the barcode screen reaches them through
 * fields instead of lookups.
 */
package databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of R.layout.fragment_barcode. */
public final class BarcodeFragmentBinding {
    public final ConstraintLayout root;
    public final ImageView imageViewBarcode;

    public BarcodeFragmentBinding(ConstraintLayout root, ImageView imageViewBarcode) {
        this.root = root;
        this.imageViewBarcode = imageViewBarcode;
    }
}
