package com.syviro.coquin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviro.coquin.R;

import java.util.ArrayList;

/**
 * Ranking rows show the rank, name and score. mNames and mScores are parallel lists, and the count
 * comes from mScores, so mNames needs at least as many entries.
 */
public class ListClassementAmisFacebookAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<String> mNames;
	private ArrayList<Integer> mScores;

	public ListClassementAmisFacebookAdapter(Context context,
			ArrayList<String> names, ArrayList<Integer> scores) {
		mInflater = LayoutInflater.from(context);
		mNames = names;
		mScores = scores;
	}

	@Override
	public int getCount() {
		return mScores.size();
	}

	/**
	 * Returns null, and getItemId always returns 0, so callers cannot identify rows through these.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		TextView mTvPosition;
		TextView mTvName;
		TextView mTvScore;
		TextView mRollMonnaie;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_classement, null);
			bindHolderViews(convertView, holder);
			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding
		holder.mTvName.setText(mNames.get(position));
		// The rank is the position plus one, so the first row shows 1. The lists must arrive
		// already sorted.
		holder.mTvPosition.setText(Integer.toString(position + 1));
		// A null score throws NullPointerException on unboxing.
		holder.mTvScore.setText(Integer.toString(mScores.get(position)));
		holder.mRollMonnaie.setText(R.string.roll_monnaie);

		return convertView;
	}

	public void bindHolderViews(View convertView, ViewHolder holder) {
		holder.mRollMonnaie = (TextView) convertView
				.findViewById(R.id.textViewClassementRM);
		holder.mTvName = (TextView) convertView
				.findViewById(R.id.textViewClassementName);
		holder.mTvPosition = (TextView) convertView
				.findViewById(R.id.textViewClassementPosition);
		holder.mTvScore = (TextView) convertView
				.findViewById(R.id.textViewClassementScore);
	}

}
