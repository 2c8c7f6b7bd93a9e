/*
 * Renders a Code 128 barcode for the UserProfile passed in the fragment arguments under "user".
 * onCreateView inflates the layout, checks that the barcode ImageView exists, builds the binding
 * and picks the text to encode. ZXing's MultiFormatWriter draws that text into an 800 by 300
 * matrix, which is copied into a Bitmap shown in the ImageView. An encoding failure is shown as a
 * toast and the view is still returned; a missing ImageView throws with the resource name.
 */
package gr.zallatro.rtpulse.ui.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import gr.zallatro.thebrick.R;

import java.util.Hashtable;

import com.google.zxing.MultiFormatWriter;

import views.ViewFinder;

import databinding.BarcodeFragmentBinding;

import app.model.api.UserProfile;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class BarcodeFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_barcode, container, false);
        // Kept for the exception message at the end when the view is absent.
        int missingId = R.id.imageViewBarcode;

        ImageView imageViewBarcode = (ImageView) ViewFinder.find(R.id.imageViewBarcode, root);
        if (imageViewBarcode != null) {
            ConstraintLayout rootView = (ConstraintLayout) root;
            BarcodeFragmentBinding binding = new BarcodeFragmentBinding(rootView,  imageViewBarcode);
            // getArguments must be non-null and carry a parcelable "user"; otherwise this line or
            // the read of user.barcode throws.
            UserProfile user = getArguments().getParcelable("user");

            ImageView barcodeImage = binding.root.findViewById(R.id.imageViewBarcode);

            String data = user.barcode;

            if (data == null) {
                data = getResources().getString(R.string.domain).split("https://")[1].split("\\.")[0] + user.id;
            }

            try {
                Hashtable<EncodeHintType, ErrorCorrectionLevel> hints = new Hashtable<>();
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

                // Any exception from encoding, for example on text CODE_128 cannot hold, lands in
                // the catch below and becomes a toast.
                BitMatrix bitMatrix = new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, 800, 300, hints);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();

                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // One bitmap pixel per matrix cell; the writer scales the code to the requested size.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                barcodeImage.setImageBitmap(bmp);
            }
            catch (Exception e) {
                Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return binding.root;
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
