/*
 * Loads an image from a URL or path into an ImageView with Glide. The white color resource serves
 * as both placeholder and error image, and the result fades in.
 */
package app.download;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 图片加载器
 */
public class ImageLoader {

    /**
     * 加载图片
     *
     * @param cxt       上下文
     * @param imageView 目标视图
     * @param uri       图片 URL 或路径
     */
    public static void loadImage(Context cxt, ImageView imageView, String uri) {
        // Only the view is checked; the Context and uri go to Glide as given.
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        } else {
            Glide.with(cxt)
                    .load(uri)
                    .placeholder(ResourceUtil.getResourceId(cxt, "color", "white"))
                    .error(ResourceUtil.getResourceId(cxt, "color", "white"))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

}
