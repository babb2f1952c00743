/*
 * On OK, gathers the checked note ids and the comment from PictureNotesDialog into a
 * PictureNoteRequest for that dialog's upload kind, record and picture, then enqueues the request.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.api.model.PictureNoteRequest;

import java.util.List;

class PictureNotesSaveListener implements DialogInterface.OnClickListener {
	final PictureNotesDialog fragment;

	PictureNotesSaveListener(PictureNotesDialog dialog) {
		this.fragment = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List ids = fragment.notesAdapter.getCheckedNoteIds();
		// An empty comment field sends "" rather than null.
		String comment = "";
		if (!TextUtils.isEmpty(fragment.commentView.getText())) {
			comment = fragment.commentView.getText().toString();
		}
		System.out.println(comment);
		PictureNoteRequest pictureNote = new PictureNoteRequest(
				fragment.imageType, fragment.recordId, fragment.pictureUuid);
		pictureNote.setComment(comment);
		pictureNote.setNotes(ids);
		pictureNote.enqueue();
	}

}
