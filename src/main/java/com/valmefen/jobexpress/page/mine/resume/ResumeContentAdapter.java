/*
 * Adapts a list of SimpleListEntity rows to a TreeListView, showing each row's title and date. In
 * normal mode each row shows its icon. After setMode(MODE_DELETE) the icon is hidden and a delete
 * mark is shown instead, and the list's checkbox callback clickCheckBox hands the tapped entity to
 * the OnItemDeletedListener. The adapter removes nothing itself; the listener decides what
 * deleting does.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.other.SimpleListEntity;
import com.valmefen.jobexpress.widget.TreeListView;

import java.util.List;

public class ResumeContentAdapter extends MBaseAdatper<SimpleListEntity>
        implements TreeListView.ITreeListAdapter {

    private OnItemDeletedListener mListener;

    public static final int MODE_NOR = 0;
    public static final int MODE_DELETE = 1;
    /**
     * getView reads this for each row, so rows change only when they are redrawn after setMode.
     */
    private int mMode = MODE_NOR; // 当前模式

    public ResumeContentAdapter(Context context,
                                List<SimpleListEntity> entities,
                                OnItemDeletedListener listener) {
        super(context, entities);
        this.mListener = listener;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean isDeleteMode() {
        return mMode == MODE_DELETE;
    }

    @Override
    public void clickCheckBox(int pos) {
        // pos indexes the backing entities list; the listener is optional, and with a null one
        // taps do nothing.
        SimpleListEntity element = entities.get(pos);
        if (mListener != null)
            mListener.deleteItem(element);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in their tag instead of repeating findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_resume_content_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_icon);
            holder.delete = (ImageView) convertView.findViewById(R.id.tree_cbox);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.tree_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any mode other than MODE_NOR is drawn as delete mode.
        if (mMode == MODE_NOR) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
        }

        SimpleListEntity element = entities.get(position);

        holder.title.setText(element.getTitle());
        holder.date.setText(element.getDate());
        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag.
     */
    class ViewHolder {
        TextView title;
        TextView date;
        ImageView icon;
        ImageView delete;
        RelativeLayout container;
    }

    /**
     * Receives the entity whose delete mark was tapped.
     */
    public interface OnItemDeletedListener {
        void deleteItem(SimpleListEntity entity);
    }
}
