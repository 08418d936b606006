/*
 * RecyclerView adapter for a list of ImageUrl items: each row is inflated from TestImgItemBinding,
 * and Glide loads the item's URL into the row's image view.
 */
package com.next.space.cflow;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.next.space.cflow.databinding.TestImgItemBinding;
import com.zenrorel.media.preview.model.url.ImageUrl;
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter;
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder;

public class TestImageAdapter extends XXFRecyclerAdapter<TestImgItemBinding, ImageUrl> {

  @Override
  public TestImgItemBinding onCreateBinding(LayoutInflater inflater, ViewGroup viewGroup,
      int viewType) {

    // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
    return TestImgItemBinding.inflate(inflater, viewGroup, false);
  }

  @Override
  public void onBindHolder(XXFViewHolder<TestImgItemBinding, ImageUrl> holder, ImageUrl item,
      int position) {

    Glide.with(holder.getBinding().image).load(item.getUrl()).into(holder.getBinding().image);
  }
}
