/*
 * Shows the game folder screen: the game list comes from the adapter that CreateGameFolderFragment
 * leaves in a static field, or is read again from the GameBoost database, and up to four game
 * icons are drawn onto the folder_box image. onCreate must supply the adapter and onCreateView
 * must find mIcon before onActivityCreated draws the preview. The create button hands the same
 * first-four selection to Utils.CreateGameShortCut, or deletes the shortcut and goes back when the
 * folder holds no games.
 */
package com.cytario.phoneboost;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.app.MainFragment;
import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CreateGameFolderInstruction extends MainFragment implements
		OnClickListener {

	View mView;
    TextView mTvCreateFolder;
    private List<ContentValues> mGameBoostApplications;
    GamesGalleryAdapter mGameGalleryAdapter;
    /**
     * Found in setReferences and filled only in onActivityCreated; when there are no games it
     * keeps the layout's image.
     */
    private ImageView mIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is handed over through this static field and cleared right after reading.
		// An instance the system makes again later finds it null and reads the same games from
		// the database.
		mGameGalleryAdapter = CreateGameFolderFragment.mGameGalleryAdaterStatic;
		CreateGameFolderFragment.mGameGalleryAdaterStatic=null;
		if (mGameGalleryAdapter == null)
			mGameGalleryAdapter = new GamesGalleryAdapter(new GameBoost(getActivity()).getAllApps(), getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.gamefolder_instruction, null);
		setReferences();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        List<Drawable> mDrawables = new ArrayList<Drawable>();
		// A count of 1 means only the trailing non-game item, so no preview is drawn. Example: a
		// count of 7 runs i from 0 to 3 and yields four icons; a count of 3 yields two.
		if(mGameGalleryAdapter.getCount()>1) {
            List<ContentValues> firstFourGames = new ArrayList<ContentValues>();
            // the last adapter item is not a game, and at most four icons fit
            for(int i=0;i<mGameGalleryAdapter.getCount()-1;i++){
                if(i==4)
                    break;
                firstFourGames.add(mGameGalleryAdapter.getItem(i));
                // Indexing firstFourGames by i works because one entry is appended per pass, so
                // entry i is the one just added.
                mDrawables.add(Utils.getAppIcon(firstFourGames.get(i).get("package_name").toString(), getActivity()));
            }
            Bitmap icon = Utils.generateImage(R.drawable.folder_box, getActivity(), mDrawables);
            mIcon.setImageBitmap(icon);
        }
    }
	

    private void setReferences() {
    	showTopBar();
		hideSpinner();
		setHeaderTitle(getActivity().getString(R.string.games_folder));
		mTvCreateFolder = (TextView)mView.findViewById(R.id.btnCreateFolder);
		mIcon = (ImageView)mView.findViewById(R.id.ivGameFolder);
		mTvCreateFolder.setOnClickListener(this);
		getBackButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.btnCreateFolder:
			CreateGameShortCut();
			break;

		default:
			break;
		}
	}

    private void CreateGameShortCut() {
        // A count of 1 means the folder has no games, so any existing shortcut is deleted and the
        // screen closes; a count of 0 matches neither branch and does nothing.
        if(mGameGalleryAdapter.getCount() == 1) {
            Utils.DeleteGameShortCut(getActivity());
            Toast.makeText(getActivity(), "Please add games to folder first!", Toast.LENGTH_LONG).show();
            onBackClicked();
        }
        else if(mGameGalleryAdapter.getCount()>1){
            List<ContentValues> firstFourGames = new ArrayList<ContentValues>();
            for(int i=0;i<mGameGalleryAdapter.getCount()-1;i++){
                if(i==4)
                    break;
                firstFourGames.add(mGameGalleryAdapter.getItem(i));
            }
            // The toast appears only when the helper reports success; on false no message is
            // shown.
            if (Utils.CreateGameShortCut(firstFourGames, getActivity())){
                Toast.makeText(getActivity(),"Game folder created!",Toast.LENGTH_LONG).show();
            }
        }

    }
}
