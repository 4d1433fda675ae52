/*
 * Backs a shop list of single jokers with the same holder pattern as the pack list, using the
 * listview_boutique_jokers_unite row layout. getCount reports zero rows and getItem returns 0.
 * getView builds or recovers the row's JokersViewHolder, then chooses content by position. Only
 * position 1 fills its views, setting the title to "50/50" and the price label from a resource id;
 * every other position leaves the row as it was inflated or recycled.
 */
package com.syviro.coquin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;

public class ListJokersBoutiqueUniteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public ListJokersBoutiqueUniteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class JokersViewHolder {
		private TextView mTvTitre;
		private TextView mTvIconPrix;
		private TextView mTvJokDispo1;
		private TextView mTvJokDispo2;
		private TextView mTvJokDispo3;
		private TextView mTvJokDispo4;
		private EditText mQuantite;
		private ImageButton mPanier;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JokersViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new JokersViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_boutique_jokers_unite, null);
			bindJokersHolderViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (JokersViewHolder) convertView.getTag();
		}
		// Rows are recycled, so a row once filled for position 1 keeps the "50/50" title if reused
		// at another position.
		switch (position) {
		case 0:

			break;
		case 1:
			viewHolder.mTvTitre.setText("50/50");
			// setText with an int treats the value as a string resource id, so it must name an
			// existing string resource or the call throws.
			viewHolder.mTvIconPrix.setText(2131165764);
			break;
		case 2:
			break;

		default:
			break;
		}
		return null;
	}

	/**
	 * Each lookup runs once per inflated row; recycled rows reuse the holder from the tag.
	 */
	public void bindJokersHolderViews(View view, JokersViewHolder holder) {
		holder.mTvTitre = (TextView) view.findViewById(R.id.textViewTitreJ_B);
		holder.mTvIconPrix = (TextView) view.findViewById(R.id.textViewJ_B);
		holder.mTvJokDispo1 = (TextView) view
				.findViewById(R.id.textViewJokDispo1);
		holder.mTvJokDispo2 = (TextView) view
				.findViewById(R.id.textViewJokDispo2);
		holder.mTvJokDispo3 = (TextView) view
				.findViewById(R.id.textViewJokDispo3);
		holder.mTvJokDispo4 = (TextView) view
				.findViewById(R.id.textViewJokDispo4);
		holder.mQuantite = (EditText) view.findViewById(R.id.launch_codes);
		holder.mPanier = (ImageButton) view
				.findViewById(R.id.imageButtonBoutiquePanier);
	}

	/**
	 * Gives the price label LIBERATION_FONT and the title the platform sans-serif face.
	 */
	public void setFonts(JokersViewHolder holder) {

		holder.mTvIconPrix.setTypeface(RollCoquinApplication.LIBERATION_FONT);
		holder.mTvTitre.setTypeface(Typeface.SANS_SERIF);
	}
}
