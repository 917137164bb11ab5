/*
 * Binds Xyzjxx items to rows of the same xsitem layout. Each row shows a column name, a studied
 * time, a required syllabus time and a pass state. It uses the same holder pattern: inflate and
 * cache the child views on first use, then reuse them through the row tag. Each view is then
 * filled from the item at the requested position.
 */
package com.brinorix.jspxcx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinorix.jspxcx.bean.Xyzjxx;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

public class XyzjAdapter extends ArrayAdapter<Xyzjxx>
{

    private Context mcoContext;
    private LayoutInflater inflater;
    private List<Xyzjxx> data = null;

    public XyzjAdapter(Context context, int textViewResourceId, List<Xyzjxx> objects)
    {
        super(context, textViewResourceId, objects);
        data = objects;
        inflater = LayoutInflater.from(context);
        mcoContext = context;
    }

    @Override
    public int getCount()
    {
        // Reads the constructor's list directly, so a null list throws here.
        return data.size();
    }

    public ArrayList<Xyzjxx> getList()
    {
        // The cast works only if the constructor was given an ArrayList. Otherwise it throws
        // ClassCastException.
        return (ArrayList<Xyzjxx>) data;
    }

    @Override
    public long getItemId(int position)
    {
        // The id equals the position, so it is not tied to a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Xyzjxx bean;
        HolerView holerView = null;
        if (convertView == null)
        {
            holerView = new HolerView();
            convertView = inflater.inflate(R.layout.xsitem, null);
            holerView.line = (LinearLayout) convertView.findViewById(R.id.xs_list_back);
            holerView.typeName = (TextView) convertView.findViewById(R.id.tx_typeName);
            holerView.haveTime = (TextView) convertView.findViewById(R.id.tx_haveTime);
            holerView.needTime = (TextView) convertView.findViewById(R.id.tx_needTime);
            // The auditState holder field is bound to the tx_todayTime view. The pass state
            // therefore appears wherever the layout places that text.
            holerView.auditState = (TextView) convertView.findViewById(R.id.tx_todayTime);
            convertView.setTag(holerView);
        }
        else
        {
            holerView = (HolerView) convertView.getTag();
        }

        if (data != null && !data.isEmpty())
        {
            bean = data.get(position);
            // Even positions get white and odd positions get the xq_list_back colour. Setting a
            // colour on both branches keeps recycled rows from showing a stale background.
            if (position % 2 == 0)
            {
                holerView.line.setBackgroundColor(Color.WHITE);
            }
            else
            {
                holerView.line.setBackgroundColor(mcoContext.getResources().getColor(R.color.xq_list_back));
            }

            holerView.haveTime.setText(bean.getStrStudyTime());
            // needTime is never hidden in this adapter, so it shows the syllabus study time on
            // every row.
            holerView.needTime.setText(bean.getStrSyllabusStudyTime());
            holerView.typeName.setText(bean.getColName());

            String auditState = bean.getFinish();
            // Only the exact string "true" selects the first label. Null, "false", "TRUE" or any
            // other value selects the second. Putting the constant first means a null from
            // getFinish does not throw.
            if ("true".equals(auditState))
            {
                holerView.auditState.setText("通过");
            }
            else
            {
                holerView.auditState.setText("未通过");
            }

        }

        return convertView;
    }

    public class HolerView
    {
        LinearLayout line;
        TextView typeName;
        TextView haveTime;
        TextView needTime;
        TextView auditState;
    }
}
