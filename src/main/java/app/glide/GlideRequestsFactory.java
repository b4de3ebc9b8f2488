package app.glide;

import android.content.Context;

import com.dylanvann.fastimage.GlideRequests;

import app.glide.c_2;
import app.glide.i_2;
import e.c.a.o.h_2;
import e.c.a.o.l_2;
import e.c.a.o.m_2;

public final class GlideRequestsFactory implements l_2.b_2 {
  @Override
  public i_2 a(c_2 glide, h_2 lifecycle,
      m_2 treeNode, Context context) {
    // Each call builds a new GlideRequests, passing the four arguments in order.
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}
