/*
 * Shows a dialog listing picture notes loaded through a CursorLoader from PicturesNotesTable, plus
 * a free-text comment. newInstance packs the record id, the upload-kind ordinal and the picture
 * UUID into the arguments, and onCreateDialog reads them into fields that PictureNotesSaveListener
 * sends when OK is pressed. onAttach must run before onCreateDialog and onCreateLoader, since both
 * use the stored activity. The loader starts in onStart, and its cursor reaches the adapter in
 * onLoadFinished.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.adapters.PictureNoteAdapter;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.content.PicturesNotesTable;
import com.dralerix.android.routewarrior.dev.R;

public class PictureNotesDialog extends DialogFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Package-visible so PictureNotesSaveListener can read the checked note ids; it holds a cursor
	 * only after the loader delivers one.
	 */
	PictureNoteAdapter notesAdapter;
	private ListView notesList;
	TextView commentView;

	/**
	 * Set from the arguments in onCreateDialog and written to the saved state, so that onCreate
	 * can restore them.
	 */
	String recordId;
	String pictureUuid;
	UploadKind imageType;
	private Activity activity;

	public static PictureNotesDialog newInstance(UploadKind imageType,
			String serviceRequestId, String pictureUuid) {
		PictureNotesDialog fragment = new PictureNotesDialog();
		Bundle args = new Bundle();
		args.putString("RECORD_ID", serviceRequestId);
		// The enum is stored by its ordinal, so reordering the UploadKind constants changes which
		// kind a restored dialog gets.
		args.putInt("IMAGE_TYPE", imageType.ordinal());
		args.putString("PICTURE_UUID", pictureUuid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("RECORD_ID")
					&& savedInstanceState
							.containsKey("PICTURE_UUID")) {
				Bundle args = new Bundle();
				// The upload kind is carried over from the restored arguments.
				args.putInt("IMAGE_TYPE", getArguments().getInt("IMAGE_TYPE", 0));
				args.putString("RECORD_ID",
						savedInstanceState.getString("RECORD_ID"));
				args.putString("PICTURE_UUID",
						savedInstanceState
								.getString("PICTURE_UUID"));
				// Merging into the existing arguments bundle lets onCreateDialog read restored
				// values the same way as fresh ones.
				getArguments().putAll(args);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		recordId = getArguments().getString("RECORD_ID");
		pictureUuid = getArguments().getString("PICTURE_UUID");
		// A missing IMAGE_TYPE falls back to ordinal 0, the first UploadKind constant.
		imageType = UploadKind.values()[getArguments().getInt(
				"IMAGE_TYPE", 0)];

		LayoutInflater inflater = LayoutInflater.from(activity);
		View mainView = inflater.inflate(R.layout.fragment_picture_notes, null);
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(mainView)
				.setTitle(R.string.text_picture_notes)
				.setPositiveButton("OK", new PictureNotesSaveListener(this))
				.setNegativeButton("Cancel", null).create();
		commentView = (TextView) mainView.findViewById(R.id.comment);
		notesList = (ListView) mainView.findViewById(android.R.id.list);
		notesAdapter = new PictureNoteAdapter(activity, null, 0);
		notesList.setAdapter(notesAdapter);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// Example: a 1080 by 1920 screen gives a 972 by 1728 dialog window.
			int width = (int) (displayMetrics.widthPixels * 0.90);
			int height = (int) (displayMetrics.heightPixels * 0.90);
			getDialog().getWindow().setLayout(width, height);
			// On later starts, initLoader reuses the existing loader with id 0 instead of creating
			// a new one.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("RECORD_ID", recordId);
		outState.putString("PICTURE_UUID", pictureUuid);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Without an attached activity there is no Context for the CursorLoader, so null is
		// returned.
		if (activity == null) {
			return null;
		}
		Uri uri = PicturesNotesTable.contentUri;
		// Projection, selection and sort order are all null, so every row and column of the notes
		// table is loaded.
		CursorLoader loader = new CursorLoader(activity, uri, null, null, null,
				null);
		return loader;
	}

	public void setCursor(Loader<Cursor> loader, Cursor data) {
		// A null cursor is ignored, leaving whatever the adapter already shows.
		if (data != null) {
			notesAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the cursor here keeps the adapter from using one that the loader is about to
		// release.
		notesAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setCursor(loader, data);
	}
}
