package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.NetworkUtils;

/**
 * A view that holds a fresco drawee.
 */
public class FrescoImageView extends FrameLayout {

    /**
     * Interface for listening to fresco events via callbacks
     */
    public interface FrescoListener {
        void onImageLoaded(int id);

        void onImageLoadFailed(int id);
    }

    @Bind(R.id.inner_drawee)
    SimpleDraweeView innerDrawee;

    @Bind(R.id.inner_progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.view_internet_required)
    TextView internetRequiredView;

    private boolean showProgress;
    /**
     * A value of -1 means no scale type was set in XML.
     */
    private int placeHolderScaleIndex = -1;
    private int actualScaleIndex = -1;
    /**
     * There are 8 entries, so a valid scale index is 0..7.
     */
    private static final ScalingUtils.ScaleType[] scaleTypes = {ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_START, ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_END,
                                                                ScalingUtils.ScaleType.CENTER, ScalingUtils.ScaleType.CENTER_INSIDE, ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FOCUS_CROP};
    private String imageUrl;
    private boolean circleCrop;
    private FrescoListener listener;

    private final ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        // Hides the progress bar and notifies the listener of a failure. The internet-required
        // view shows only when the device is offline and a non-empty URL was requested.
        @Override
        public void onFailure(String id, Throwable throwable) {
            progressBar.setVisibility(GONE);
            internetRequiredView.setVisibility(!NetworkUtils.isNetworkAvailable(getContext()) && !TextUtils.isEmpty(imageUrl)? VISIBLE : GONE);
            if(listener != null){
                // Reports this view's own id (View.NO_ID, -1, if unset), not the id string passed
                // to the callback.
                listener.onImageLoadFailed(getId());
            }
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            progressBar.setVisibility(GONE);
            internetRequiredView.setVisibility(GONE);
            if(listener != null){
                listener.onImageLoaded(getId());
            }
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Constructor.
     */
    public FrescoImageView(Context context) {
        // All constructors funnel into initView, with defStyleAttr and defStyleRes defaulting to
        // 0.
        this(context, null);
    }

    /**
     * Constructor.
     */
    public FrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     */
    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This four-argument FrameLayout constructor requires API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gets the layout containing a drawee fresco and inflates into the current view.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout has to be inflated before binding, because the binder looks the child views
        // up by id and needs them to exist.
        inflate(context, R.layout.fresco_image_view, this);
        ButterKnife.bind(this);

        // Parse params.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FrescoImageView, defStyleAttr, defStyleRes);
        if (array != null) {
            placeHolderScaleIndex = array.getInt(R.styleable.FrescoImageView_frv_placeholderScaleType, placeHolderScaleIndex);
            actualScaleIndex = array.getInt(R.styleable.FrescoImageView_frv_imageScaleType, actualScaleIndex);
            circleCrop = array.getBoolean(R.styleable.FrescoImageView_frv_circleCrop, circleCrop);

            // A resource id of 0 means no placeholder attribute was given.
            int placeHolderResId = array.getResourceId(R.styleable.FrescoImageView_frv_placeholder, 0);
            if (placeHolderResId != 0) {
                // This runs after placeHolderScaleIndex is read, so the placeholder gets the
                // parsed scale type.
                setImagePlaceHolder(placeHolderResId);
            }

            // Recycle only after every attribute has been read.
            array.recycle();
        }

        // Update fresco with the new params.
        GenericDraweeHierarchy genericDraweeHierarchy = innerDrawee.getHierarchy();

        // A value of -1 selects ScaleType.FIT_CENTER. Any other value must be 0..7, or the array lookup
        // throws.
        genericDraweeHierarchy.setActualImageScaleType(actualScaleIndex == -1 ? ScalingUtils.ScaleType.FIT_CENTER : scaleTypes[actualScaleIndex]);
        if (showProgress) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void setImageUrl(String imageUrl){
        setImageUrlWithSize(imageUrl, null, null);
    }

    /**
     * Sets the image being shown, also ensures the image is the correct width and height.
     */
    public void setImageUrlWithSize(String imageUrl, Integer width, Integer height) {
        this.imageUrl = imageUrl;

        // isEmpty short-circuits first, so Uri.parse never sees a null URL. The view appears only
        // when offline, the URL is non-empty, and the isInDiskCacheSync check on the URI returns false.
        internetRequiredView.setVisibility(!NetworkUtils.isNetworkAvailable(getContext()) && !TextUtils.isEmpty(imageUrl) &&
                                                           !Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(imageUrl)) ? VISIBLE : GONE);
        ImageRequestBuilder builder = null;
        // With a null URL the builder stays null, and null is passed to setImageRequest below.
        if (imageUrl != null) {
            builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
            // Resizing applies only when both sizes are given. A single null dimension means the
            // image is not resized.
            if(width != null && height != null){
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
        }

        // This method sets circle rounding but never clears it, so it persists across later URL
        // changes.
        if(circleCrop){
            internetRequiredView.setBackgroundResource(R.drawable.bg_internet_required_circle);
            innerDrawee.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }

        // Set the image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                                               .setControllerListener(controllerListener)
                                                                               .setOldController(innerDrawee.getController())
                                                                               .setImageRequest(builder != null ? builder.build() : null)
                                                                               .build();

        innerDrawee.setController(controller);
    }

    /**
     * Quick set for the placeholder drawable (the drawable shown while the real image loads).
     */
    public void setImagePlaceHolder(Drawable drawable) {
        // Uses the same scale index rule as initView: -1 selects ScaleType.FIT_CENTER, otherwise the index
        // must be 0..7.
        innerDrawee.getHierarchy().setPlaceholderImage(drawable, placeHolderScaleIndex == -1 ? ScalingUtils.ScaleType.FIT_CENTER : scaleTypes[placeHolderScaleIndex]);
    }

    /**
     * Quick set for the placeholder drawable (the drawable shown while the real image loads).
     */
    public void setImagePlaceHolder(@DrawableRes int drawableId) {
        setImagePlaceHolder(ContextCompat.getDrawable(getContext(), drawableId));
    }

    /**
     * Sets the listener for fresco callbacks from the drawee
     * @param listener - the listener
     */
    public void setFrescoListener(FrescoListener listener) {
        this.listener = listener;
    }
}
