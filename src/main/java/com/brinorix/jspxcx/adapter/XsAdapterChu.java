/*
 * Binds a list of Xsxx items to rows of the xsitem layout for a list view. The first time a row is
 * built, getView inflates the layout, finds its child views once and keeps them in a HolerView
 * stored as the row's tag. Each later call reuses that holder and fills the views from the item at
 * the given position. The data field keeps the list passed to the constructor, and getCount reads
 * its size directly.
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

import com.brinorix.jspxcx.bean.Xsxx;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.List;

public class XsAdapterChu extends ArrayAdapter<Xsxx>
{

    private Context mcoContext;
    private LayoutInflater inflater;
    /**
     * Holds the same reference the constructor passes to the superclass. A null list makes
     * getCount throw a NullPointerException.
     */
    private List<Xsxx> data = null;

    public XsAdapterChu(Context context, int textViewResourceId, List<Xsxx> objects)
    {
        super(context, textViewResourceId, objects);
        data = objects;
        inflater = LayoutInflater.from(context);
        mcoContext = context;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    /**
     * The cast succeeds only when the constructor received an ArrayList. Any other List
     * implementation throws ClassCastException here.
     */
    public ArrayList<Xsxx> getList()
    {
        return (ArrayList<Xsxx>) data;
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Xsxx bean;
        HolerView holerView = null;
        // A null convertView means no recycled row is available. The layout is inflated, each
        // child view is looked up once, and the holder is stored as the tag for later reuse.
        if (convertView == null)
        {
            holerView = new HolerView();
            convertView = inflater.inflate(R.layout.xsitem, null);
            holerView.line = (LinearLayout) convertView.findViewById(R.id.xs_list_back);
            holerView.typeName = (TextView) convertView.findViewById(R.id.tx_typeName);
            holerView.haveTime = (TextView) convertView.findViewById(R.id.tx_haveTime);
            holerView.needTime = (TextView) convertView.findViewById(R.id.tx_needTime);
            // needTime is hidden only when a row is first created. Recycled rows stay hidden
            // because nothing in this adapter makes the view visible again.
            holerView.needTime.setVisibility(View.GONE);
            holerView.todayTime = (TextView) convertView.findViewById(R.id.tx_todayTime);
            convertView.setTag(holerView);
        }
        else
        {
            // Rows built above always carry their holder as the tag. This lets a recycled row skip
            // the findViewById calls.
            holerView = (HolerView) convertView.getTag();
        }

        if (data != null && !data.isEmpty())
        {
            bean = data.get(position);
            // Backgrounds alternate by position: even rows are white, odd rows use the
            // xq_list_back colour. For example, position 3 gives 3 % 2 = 1, so it gets the
            // resource colour. Both branches set a colour, so a recycled row never keeps the
            // previous row's background.
            if (position % 2 == 0)
            {
                holerView.line.setBackgroundColor(Color.WHITE);
            }
            else
            {
                holerView.line.setBackgroundColor(mcoContext.getResources().getColor(R.color.xq_list_back));
            }

            holerView.haveTime.setText(bean.getHaveTime());
            holerView.typeName.setText(bean.getTypeName());
            holerView.todayTime.setText(bean.getTodayTime());

        }

        return convertView;
    }

    public class HolerView
    {
        LinearLayout line;
        TextView typeName;
        TextView haveTime;
        TextView needTime;
        TextView todayTime;
    }
}
