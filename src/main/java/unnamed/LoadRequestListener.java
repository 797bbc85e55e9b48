/*
 * Callback contract for the outcome of an image load: one method for a failure and one for a ready
 * resource, each given the model, the target and a first-resource flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface LoadRequestListener<R> {
    boolean onLoadFailed(
            GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(
            R resource,
            Object model,
            Target<R> target,
            DataSource dataSource,
            boolean isFirstResource);
}
