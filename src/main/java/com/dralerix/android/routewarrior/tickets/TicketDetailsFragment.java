/*
 * Shows one ticket's site details, stored notes and service history photos. The ticket arrives as
 * a serializable argument set by newInstance; binding starts once the views exist. Notes are read
 * synchronously from the notes content provider. Photos load through LoadServiceHistoryTask, which
 * fills picturesContainer and serviceHistory and points photo clicks back at onClick, where a
 * delete asks for confirmation and hands off to DeleteImageListener.
 */
package com.dralerix.android.routewarrior.tickets;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.TicketNotesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.NoteEntry;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.sync.TicketPhotosSync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TicketDetailsFragment extends Fragment implements View.OnClickListener {

	protected Ticket ticket;
	private ContentResolver contentResolver;
	private TextView siteIdView, addressView, contactView, phoneView, mobileView,
			notesView, statusView, reasonView;
    /**
     * Package-visible so LoadServiceHistoryTask and DeleteImageListener can add and remove photo
     * rows.
     */
    LinearLayout picturesContainer;
	private String[] statuses;
	private ArrayList notes = new ArrayList<NoteEntry>();
	/**
	 * Filled by LoadServiceHistoryTask; DeleteImageListener reads photos from it by list position.
	 */
	TicketPhotosSync serviceHistory;

    private View notesContainer, contactWrapper, picturesWrapper, mobileWrapper, phoneWrapper;


    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM-dd-yyyy", App.locale);

	private final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"MM-dd HH:mm", Locale.getDefault());


    /**
     * The ticket is stored under "TICKET_RESOURCE", the key bindTicket reads back.
     */
    public static TicketDetailsFragment newInstance(Ticket ticket) {

        TicketDetailsFragment fragment = new TicketDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("TICKET_RESOURCE", ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Ticket status values are used as indexes into this array when binding.
        statuses = getResources().getStringArray(R.array.ticket_statuses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ticket_details, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        // Must be assigned before bindTicket, because loadNotes queries through this resolver.
        contentResolver = getActivity().getContentResolver();

        siteIdView = (TextView) rootView.findViewById(R.id.site_id);
        addressView = (TextView) rootView.findViewById(R.id.street_address);
        contactView = (TextView) rootView.findViewById(R.id.contact);
        phoneView = (TextView) rootView.findViewById(R.id.phone);
        mobileView = (TextView) rootView.findViewById(R.id.mobile);
        statusView = (TextView) rootView.findViewById(R.id.status);
        reasonView = (TextView) rootView.findViewById(R.id.reason);
        notesView = (TextView) rootView.findViewById(R.id.notes);
        notesContainer = rootView.findViewById(R.id.notes_container);
        contactWrapper = rootView.findViewById(R.id.contact_wrapper);
        picturesWrapper = rootView.findViewById(R.id.pictures_container);
        mobileWrapper = rootView.findViewById(R.id.mobile_wrapper);
        phoneWrapper = rootView.findViewById(R.id.phone_wrapper);
        picturesContainer = (LinearLayout) rootView.findViewById(R.id.pictures);
        bindTicket();
    }

	private void bindTicket() {

        ticket = (Ticket) getArguments().get("TICKET_RESOURCE");

		loadNotes();

		if (ticket.getSiteId() != null) {

			siteIdView.setText(String.valueOf(ticket.getSiteId()));
		}

        String address = ticket.getSiteAddress();
        String city = ticket.getSiteCity();
        String state = ticket.getSiteState();
        String email = ticket.getSiteEmail();

        // Each part is added only if the one before it is present: address "1 Main", city "Town",
        // an empty state and an email give "1 Main\nTown", with no email, because the state is
        // empty.
        if(!TextUtils.isEmpty(address)) {

            StringBuilder builder = new StringBuilder();
            builder.append(address);

            if(!TextUtils.isEmpty(city)) {

                builder.append("\n").append(city);

                if(!TextUtils.isEmpty(state)) {

                    builder.append(", ").append(state);

                    if(!TextUtils.isEmpty(email)) {

                        builder.append(" ").append(email);
                    }
                }
            }

            addressView.setText(builder.toString());
        }
		if (!TextUtils.isEmpty(ticket.getSiteContact())) {

            contactWrapper.setVisibility(View.VISIBLE);
			contactView.setText(ticket.getSiteContact());
		}else {
            contactWrapper.setVisibility(View.GONE);
        }

		if (!TextUtils.isEmpty(ticket.getSitePhone())) {

            phoneWrapper.setVisibility(View.VISIBLE);
			phoneView.setText(ticket.getSitePhone());
		}else {
            phoneWrapper.setVisibility(View.GONE);
        }

		if (!TextUtils.isEmpty(ticket.getSiteMobile())) {

            mobileWrapper.setVisibility(View.VISIBLE);
			mobileView.setText(ticket.getSiteMobile());
		}else {
            mobileWrapper.setVisibility(View.GONE);
        }

        int status = ticket.getStatus();

		// A negative status leaves the status view unset; any other value must be a valid index
		// into statuses.
		if (status >= 0) {

			statusView.setText(statuses[status]);
		}

		StringBuilder builder = new StringBuilder();

		for (NoteEntry e : (ArrayList<NoteEntry>) notes) {

			builder.append(e.getNoteText()).append("\n");
		}

        // With no notes the builder is empty and the whole notes section is hidden; otherwise the
        // trailing newline is trimmed.
        if(TextUtils.isEmpty(builder)) {

            notesContainer.setVisibility(View.GONE);
        }else {

            notesContainer.setVisibility(View.VISIBLE);
            notesView.setText(builder.toString().trim());
        }

        // Runs on the thread pool executor instead of the default serial one, so the photo request
        // does not wait behind other AsyncTasks.
        new LoadServiceHistoryTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ticket.getTicketNumber());
	}

	private void loadNotes() {

		// Cleared first so that binding again does not duplicate notes.
		notes.clear();
		// Notes are matched by record_id against the ticket number, on the calling UI thread.
		Cursor cursor = contentResolver.query(TicketNotesTable.contentUri, null,
				"record_id = ?",
				new String[] { ticket.getTicketNumber() }, null);

		if (cursor.moveToFirst()) {

			do {

				NoteEntry noteEntry = new NoteEntry();
				noteEntry.loadFromCursor(cursor);
				notes.add(noteEntry);

			} while (cursor.moveToNext());
		}

		cursor.close();
	}

	@Override
	public void onClick(View v) {

		// Only the delete view is handled; clicks on a photo image also arrive here but match no
		// case.
		switch (v.getId()) {
			case R.id.delete:
				// The tag is the photo's list position, set when LoadServiceHistoryTask built the
				// row.
				Integer index = (Integer) v.getTag();
                DialogInterface.OnClickListener listener = new DeleteImageListener(this, index);
                // The positive button runs the delete; Cancel has no listener and only dismisses
                // the dialog.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Delete Image")
                        .setMessage("Are you sure you want to delete ?")
                        .setPositiveButton("Delete", listener)
                        .setNegativeButton("Cancel", null).create();
                dialog.show();
                break;

        }
    }
}
