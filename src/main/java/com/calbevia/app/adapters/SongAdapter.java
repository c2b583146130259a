/*
 * Lists Song objects, held as plain Objects, as rows with an audio icon, title, duration and
 * artist, size and a check mark. Each song's box flag is its selection state. Check taps go to the
 * CheckCallBack with the row position. getAllCheckedItems snapshots the checked songs into
 * songSelected, and removeCheckedFiles then deletes that snapshot from the shared audio store and
 * from the list. So getAllCheckedItems must run before removeCheckedFiles.
 */
package com.calbevia.app.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.Song;
import com.calbevia.app.interfaces.CheckCallBack;

import hb.com.calbevia.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends BaseAdapter {
	private ArrayList<Object> songs;
	private LayoutInflater songInf;
	private Context context;
	private ArrayList<Song> box;
	private ArrayList<Song> songSelected;
	CheckCallBack onCheckClicked;

	public SongAdapter(Context c, ArrayList<Object> theSongs, CheckCallBack callBack){
		songs = theSongs;
		songInf = LayoutInflater.from(c);
		this.context = c;
		onCheckClicked = callBack;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Song getItem(int position) {
		return (Song)songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Song getSong(int location) {
		return getItem(location);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder mChildViewHolder;
		if(convertView == null){
			convertView = songInf.inflate(R.layout.junk_list_item, null);
			mChildViewHolder = new ChildViewHolder();
			mChildViewHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);
			mChildViewHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			mChildViewHolder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
			mChildViewHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			mChildViewHolder.mtxtFromWhr = (TextView) convertView.findViewById(R.id.txtFromWhere);
			mChildViewHolder.mImgAppIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_icon));
			convertView.setBackgroundResource(R.color.dark_grey);
			convertView.setTag(mChildViewHolder);
		}
		else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}
		Song currSong = (Song) songs.get(position);
		if(!TextUtils.isEmpty(currSong.getTitle())) 
			mChildViewHolder.mTxtAppName.setText(currSong.getTitle());
		
		if(!TextUtils.isEmpty(currSong.getSongDuration())) 
			mChildViewHolder.mtxtFromWhr.setText(Duration(Long.valueOf(currSong.getSongDuration()))+"  "+currSong.getArtist());
		
		if(!TextUtils.isEmpty(currSong.getSongSize())) 
			mChildViewHolder.mTxtSize.setText(getFileSize(Long.valueOf(currSong.getSongSize()))+"");
			
		if(currSong.box)
			mChildViewHolder.mItemCheck.setSelected(true);
		else 
			mChildViewHolder.mItemCheck.setSelected(false);
		// The position is stored on the check view because the listener reads it at tap time, and
		// recycled views need the current row's position.
		mChildViewHolder.mItemCheck.setTag(position);
		mChildViewHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position =  (Integer) v.getTag();
				onCheckClicked.btnCheckClicked((ImageView) v, position);
			}
		});
		return convertView;
	}
	
	private static class ChildViewHolder {
		private ImageView mImgAppIcon, mItemCheck;
		private TextView mTxtAppName, mTxtSize, mtxtFromWhr;
		private boolean isChecked;
	}

	/**
	 * digitGroups is the whole part of log base 1024 of size. For 1536 it is 1, which gives
	 * 1536/1024 = 1.5 and "1.5 KB". Zero or negative sizes give "0".
	 */
	public static String getFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Formats as minutes:seconds with two-digit seconds, so 125000 ms gives "2:05".
	 */
	private String Duration(long duration){
		// The seconds are whole seconds minus whole minutes, both truncated, so 125999 ms still
		// gives "2:05".
		return String.format("%d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes( duration),
				TimeUnit.MILLISECONDS.toSeconds( duration) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
				);
	}

	/**
	 * Rebuilds the box list from the songs' flags on each call; clearBox needs this to have run
	 * first.
	 */
	ArrayList<Song> getBox(){
		box= new ArrayList<Song>();
		for(Object s : songs){
			if(((Song) s).box){
				box.add(((Song) s));
			}
		}
		return box;
	}
	/**
	 * Empties only the snapshot list; the songs' own box flags stay set.
	 */
	void clearBox(){
		box.clear();
		notifyDataSetChanged();
	}
	
	public ArrayList<Song> getAllCheckedItems(){
		songSelected = new ArrayList<Song>();
		for(int i=0; i< songs.size(); i++) {
			if(((Song) songs.get(i)).box) {
				songSelected.add((Song) songs.get(i));
			}
		}
		return songSelected;
	}
	/**
	 * Uses the snapshot from the last getAllCheckedItems call. It deletes each song's row from
	 * external audio media by ID, drops the song from the list by equality, then redraws once.
	 */
	public void removeCheckedFiles(FragmentActivity fragmentActivity) {
		if(songSelected.size() > 0) {
			for(int i=0; i< songSelected.size(); i++) {
				Uri otherSongUri = ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songSelected.get(i).getID());
				fragmentActivity.getContentResolver().delete(otherSongUri, null, null);
				songs.remove(songSelected.get(i));
			}
			notifyDataSetChanged();
		}
	}
	public long getSize() {
		long songSize = 0;
		for(int i=0;i<songs.size(); i++) {
			// Songs with an empty size string are skipped; a non-numeric one makes parseLong
			// throw.
			if(((Song) songs.get(i)).box && !TextUtils.isEmpty(((Song) songs.get(i)).getSongSize()))
			     songSize += Long.parseLong(((Song) songs.get(i)).getSongSize());
		}
		return songSize;
	}
	/**
	 * Sets every flag, then redraws once so all check marks update together.
	 */
	public void setAllSelected() {
		for(int i=0; i<getCount();i++) {
			((Song) songs.get(i)).box = true;
		}
		notifyDataSetChanged();
	}
	public void setAllUnSelected() {
		for(int i=0; i<getCount();i++) {
			((Song) songs.get(i)).box = false;
		}
		notifyDataSetChanged();
	}
	/**
	 * Writes a button's checked state into the song whose position is stored in the button's tag.
	 */
	CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			Song song = getSong(position);
			song.box = isChecked;
		}
	};

}
