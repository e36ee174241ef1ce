/*
 * Adapter that shows each score map as a row with rank, name, formatted score and e-mail. It keeps
 * the list passed to its constructor and grows it through addItems, which LoadPageTask.showResults
 * calls once per page. getView reads the "name", "score" and "email" keys that FetchPageRunnable
 * puts into each map.
 */
package com.fenbelia.updiem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import king.kingbombers.a2z.R;

public class ScoreAdapter extends BaseAdapter {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private NumberFormat format;
    private ArrayList list;

    public ScoreAdapter(Activity a, ArrayList entryList) {
        activity = a;
        list = entryList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        format = new DecimalFormat("$###,###,###");
    }

    /**
     * Null or empty input is ignored without a refresh. Otherwise the rows are appended and the
     * list is told to redraw.
     */
    public void addItems(ArrayList items) {
        if (null != items && items.size() > 0) {
            if (null == list) {
                list = new ArrayList();
            }
            list.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A new view is inflated only when none can be recycled; a reused view keeps its old
            // text until the setters below overwrite it.
            vi = inflater.inflate(R.layout.kyluclistview, null);
        }
        TextView scorerName = (TextView) vi.findViewById(R.id.playername);
        TextView score = (TextView) vi.findViewById(R.id.playerscore);
        TextView rank = (TextView) vi.findViewById(R.id.playerOrder);
        TextView email = (TextView) vi.findViewById(R.id.playerEmail);
        
        HashMap<String, String> row = (HashMap<String, String>) list.get(position);
        
        scorerName.setText(row.get("name"));
        // The score must be a decimal integer string; for example, "1234567" becomes "$1,234,567".
        score.setText(format.format(Integer.parseInt(row.get("score"))));
        // An address without "@" hides the e-mail line.
        if(row.get("email").indexOf("@")==-1){
        
        	email.setVisibility(View.GONE);
        }
        else{
        	// A recycled row may have hidden the e-mail view.
        	email.setVisibility(View.VISIBLE);
        	email.setText(row.get("email"));
        }
        
        // Rank is the 1-based position in arrival order, so position 0 shows "1. ".
        rank.setText(String.valueOf(position+1)+". ");

        return vi;
    }    
}
