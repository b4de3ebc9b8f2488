/*
 * Factory that Glide's request-manager retriever can use so that each manager it builds is a
 * GlideRequests instead of a plain RequestManager.
 */
package app.glide;

import android.content.Context;

import com.dylanvann.fastimage.GlideRequests;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class GlideRequestsFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    // All four arguments pass through unchanged and in the order received.
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}
