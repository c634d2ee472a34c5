/*
 * Shows comment records in a RecyclerView, one row per comment, all from a single row layout. The
 * adapter keeps its own list, filled from an array in the constructor and replaced wholesale by
 * setComments. onBindViewHolder reads the comment at each position to fill the avatar, text, first
 * name, role label and aged date. The nested holder looks up each row view once, so binding does
 * not search the layout again.
 */
package in.punch.alert.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.CommentResponseModel;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Backing list that the rows read from; the constructor and setComments copy the array's
   * elements into it and do not keep the array itself.
   */
  private List<CommentResponseModel> comments = new ArrayList<>();

  CommentsAdapter(CommentResponseModel[] comments) {
    Collections.addAll(this.comments, comments);
  }

  /**
   * Replaces the whole list rather than merging, then asks for a full redraw because no per-item
   * change is known; after passing an array of three comments, getItemCount returns 3.
   */
  void setComments(CommentResponseModel[] comments) {
    this.comments = new ArrayList<>();
    Collections.addAll(this.comments, comments);
    notifyDataSetChanged();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_comments, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
    CommentResponseModel comment = comments.get(position);
    // The avatar is fetched by sender ID as a bitmap into the rounded view; rows are recycled, so
    // every bind issues a fresh load for the comment now at that position.
    Glide.with(holder.itemView.getContext())
      .asBitmap()
      .load("https://app.safetyhub.example/_handlers/ShowUserImage.ashx?id=" + comment.getSenderID())
      .into(commentViewHolder.avatar);
    // The options icon is hidden on every row this adapter binds.
    commentViewHolder.moreOptions.setVisibility(View.GONE);

    commentViewHolder.comment.setText(comment.getTxt());
    commentViewHolder.userName.setText(comment.getFirstName());
    commentViewHolder.userRole.setText(comment.getRoleLabel());
    commentViewHolder.postTime.setText(comment.getAgedDate());
  }

  @Override
  public int getItemCount() {
    return comments.size();
  }

  protected class CommentViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView avatar;
    TextView userName;
    TextView userRole;
    TextView postTime;
    ImageView moreOptions;
    TextView comment;


    public CommentViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_user_photo);
      userName = itemView.findViewById(R.id.tv_user_name);
      userRole = itemView.findViewById(R.id.tv_user_role);
      postTime = itemView.findViewById(R.id.tv_post_time);
      moreOptions = itemView.findViewById(R.id.iv_more_options);
      comment = itemView.findViewById(R.id.tv_comment);

    }
  }
}
