package com.valmefen.jobexpress.page.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.other.SearchHistoryEntity;

import java.util.List;

/**
 * 搜索历史Adapter
 *
 */
public class SearchAdapter extends MBaseAdatper<SearchHistoryEntity> {

    public SearchAdapter(Context context, List<SearchHistoryEntity> entities) {
        super(context, entities);
    }

    /**
     * Recycled rows already carry a SearchHolder as their tag, so only a new row is inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHolder holder = null;
        if (view != null) {
            holder = (SearchHolder) view.getTag();
        } else {
            holder = new SearchHolder();
            // Passing a null root means layout params on the row's root element are ignored.
            view = inflater.inflate(R.layout.layout_search_history, null);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        }

        SearchHistoryEntity historyEntity = entities.get(i);
        String content = historyEntity.getContent();
        // The text is set on every call so a recycled row does not keep the previous entry's
        // content.
        holder.tvContent.setText(content);
        return view;
    }

    private class SearchHolder {
        TextView tvContent;
    }

}
