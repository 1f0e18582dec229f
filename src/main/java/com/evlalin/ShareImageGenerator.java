/*
 * Renders a square share picture off-screen from an inflated layout holding a product bitmap and
 * an optional price footer. The constructor records the root's layout width and the three price
 * text sizes as baselines, then observes a LiveData size so each new size resizes the root and
 * rescales the text from those baselines. setData fills the views, generate measures, lays out and
 * draws the whole view into a fresh bitmap at the current size, and recycle frees the last product
 * bitmap.
 */
package com.evlalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class ShareImageGenerator {
    private View view;
    private ImageView imgShare;
    private ConstraintLayout lytFooter;
    private TextView tvNormalPrice;
    private TextView tvDiscountPrice;
    private TextView tvDiscountValue;
    private Context context;
    private View root;

    private Bitmap productImage;
    private int ROOT_DEFAULT;
    private float NORMAL_PRICE_TEXT_DEFAULT;
    private float DISCOUNT_PRICE_TEXT_DEFAULT;
    private float DISCOUNT_VALUE_TEXT_DEFAULT;

    private MutableLiveData<Integer> size = new MutableLiveData<>();

    public ShareImageGenerator(@NonNull Context context, int size) {
        view    = LayoutInflater.from(context).inflate(R.layout.view_share_image, null);
        this.context = context;

        imgShare    = view.findViewById(R.id.imgShare);
        lytFooter   = view.findViewById(R.id.lytFooter);
        tvNormalPrice       = view.findViewById(R.id.tvNormalPrice);
        tvDiscountPrice    = view.findViewById(R.id.tvDiscountPrice);
        tvDiscountValue    = view.findViewById(R.id.tvDiscountValue);
        root                = view.findViewById(R.id.root);

        // The scaling below divides by this width, so the layout must give the root a positive
        // pixel width.
        ROOT_DEFAULT    = root.getLayoutParams().width;
        NORMAL_PRICE_TEXT_DEFAULT = tvNormalPrice.getTextSize();
        DISCOUNT_PRICE_TEXT_DEFAULT = tvDiscountPrice.getTextSize();
        DISCOUNT_VALUE_TEXT_DEFAULT = tvDiscountValue.getTextSize();

        // Resize the root to a square and scale the text sizes relative to the layout's default width
        this.size.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer size) {
                ViewGroup.LayoutParams lp = new ConstraintLayout.LayoutParams(size,size);
                root.setLayoutParams(lp);

                // Float arithmetic avoids integer truncation: a 40px default text with a 1000px
                // default width at size 500 gives 40 * 500 / 1000 = 20px.
                float normalPriceTextSize = NORMAL_PRICE_TEXT_DEFAULT * size / ROOT_DEFAULT;
                tvNormalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalPriceTextSize);

                float discountPriceTextSize = DISCOUNT_PRICE_TEXT_DEFAULT * size / ROOT_DEFAULT;
                tvDiscountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, discountPriceTextSize);

                float discountValueTextSize = DISCOUNT_VALUE_TEXT_DEFAULT * size / ROOT_DEFAULT;
                tvDiscountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, discountValueTextSize);
            }
        });

        // LiveData.setValue notifies the already registered observer at once, so the views are
        // scaled before the constructor returns; setValue must run on the main thread.
        this.size.setValue(size);
    }

    /**
     * Later generate calls draw at this size, since generate reads it from the LiveData.
     */
    public void setConfig(int size) {
        this.size.setValue(size);
    }

    public void setData(@NonNull Bitmap productImage) {
        this.productImage = productImage;
        imgShare.setImageBitmap(productImage);
        // The picture alone has no footer; the priced setData shows it again.
        lytFooter.setVisibility(View.GONE);
    }

    public final void setData(Bitmap productImage, final int price, final int normalPrice, final int discountValue) {
        this.productImage = productImage;
        imgShare.setImageBitmap(productImage);
        lytFooter.setVisibility(View.VISIBLE);

        // The struck-through normal price and the discount value show only when the price is
        // lower; an equal or higher price hides both.
        if (price < normalPrice) {
            tvNormalPrice.setVisibility(View.VISIBLE);
            tvNormalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvNormalPrice.setText(context.getResources().getString(R.string.content_money, toDecimal(normalPrice)));
            tvDiscountValue.setVisibility(View.VISIBLE);
            tvDiscountValue.setText(context.getResources().getString(R.string.content_discount, discountValue));
        } else {
            tvNormalPrice.setVisibility(View.GONE);
            tvDiscountValue.setVisibility(View.GONE);
        }
        // The selling price always shows; for 15000 toDecimal yields "15.000" before it goes into
        // the money string.
        tvDiscountPrice.setText(context.getResources().getString(R.string.content_money, toDecimal(price)));
    }

    /**
     * Only the bitmap from the last setData is recycled; the ImageView still holds it, so call
     * setData again before the next generate.
     */
    public final void recycle() {
        if (productImage != null) {
            productImage.recycle();
        }
    }

    @Nullable public final Bitmap generate() {
        Integer size;
        // A null value means no size was ever set; the constructor sets one.
        if ((size = this.size.getValue()) == null) return null;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // EXACTLY specs force the unparented view to the full square, whatever its own layout
        // params say.
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0,0,size, size);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The returned bitmap is a separate one created by generate, so it stays usable after the
     * product bitmap is recycled.
     */
    public Bitmap generateOneTime() {
        Bitmap bmp = generate();
        if (bmp != null) {
            recycle();
            return bmp;
        }
        return null;
    }

    // Formats with '.' as grouping separator and ',' as decimal separator
    public static String toDecimal(long value) {
        // For a long the decimal separator never appears, so 1234567 becomes "1.234.567".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        decimalFormat.setDecimalFormatSymbols(otherSymbols);
        return decimalFormat.format(value);
    }
}
