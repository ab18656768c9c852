/*
 * Binds each CollectEntity to a collect-item row that shows its title, its dateline and a type
 * description looked up from its id_type through TypeDescUtil. Rows are reused through a holder
 * kept in the row's tag, so a layout is inflated and its views are looked up only when no recycled
 * view is passed in.
 */
package com.valmefen.jobexpress.page.mine.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.CollectEntity;
import com.valmefen.jobexpress.util.TypeDescUtil;

import java.util.List;

public class CollectListAdatper extends MBaseAdatper<CollectEntity> {


    public CollectListAdatper(Context context, List<CollectEntity> entities) {
        super(context,entities);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectListHolder holder;
        // A recycled row already carries the holder it was given when first inflated, so its text
        // views come straight from the tag.
        if (convertView!=null){
            holder=(CollectListHolder)convertView.getTag();
        }else {
            holder=new CollectListHolder();
            convertView=inflater.inflate(R.layout.layout_collect_item,null);
            holder.tvCollectCompanyName=(TextView)convertView.findViewById(R.id.tv_collect_company_name);
            holder.tvCollectDateline=(TextView)convertView.findViewById(R.id.tv_collect_dateline);
            holder.tvCollectType=(TextView)convertView.findViewById(R.id.tv_collect_type);
            convertView.setTag(holder);
        }
        CollectEntity collectEntity=entities.get(position);
        holder.tvCollectCompanyName.setText(collectEntity.getTitle());
        holder.tvCollectDateline.setText(collectEntity.getDateline());
        holder.tvCollectType.setText(TypeDescUtil.getTypeDescByIdType(collectEntity.getId_type()));


        return convertView;
    }
    /**
     * Keeps the three text views of one row, so a reused row skips findViewById.
     */
    private class CollectListHolder{
      TextView tvCollectCompanyName;
      TextView tvCollectDateline;
      TextView tvCollectType;
    }
}
