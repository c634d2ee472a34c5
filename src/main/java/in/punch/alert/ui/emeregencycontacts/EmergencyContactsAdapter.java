/*
 * Drives both contact lists and the search results. Each row shows a name, a number and a checkbox
 * mirroring the contact's added flag. A checkbox click is passed to the listener as an add or a
 * remove, depending on the box's state after the click. With showPressAdd on, an empty list shows
 * one hint row instead of nothing.
 */
package in.punch.alert.ui.emeregencycontacts;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.datamodels.EmergencyContactsDataModel;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EmergencyContactsDataModel> contacts = new ArrayList<>();
    private EmergencyContactListener listener;
    private final int viewTypeContact = 0;
    private final int viewTypePressAdd = 1;
    private boolean showPressAdd = false;

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it show up until
     * setContacts replaces it.
     */
    EmergencyContactsAdapter(List<EmergencyContactsDataModel> contacts, boolean showPressAdd, EmergencyContactListener listener) {
        if (contacts != null)
            this.contacts = contacts;
        this.showPressAdd = showPressAdd;
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen. Null becomes an empty
     * list, which puts a showPressAdd adapter into hint mode.
     */
    public void setContacts(List<EmergencyContactsDataModel> contacts) {
        if (contacts != null)
            this.contacts = new ArrayList<>(contacts);
        else
            this.contacts = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeContact) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contacts, parent, false);
            viewHolder = new ContactViewHolder(itemView);
        } else if (viewType == viewTypePressAdd) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contacts_press_add, parent, false);
            viewHolder = new PressAddViewHolder(itemView);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case viewTypeContact:
                final ContactViewHolder holder = (ContactViewHolder) viewHolder;
                final EmergencyContactsDataModel contact = contacts.get(position);
                holder.nameText.setText(contact.getContactName());
                holder.numberText.setText(contact.getContactNumber());
                // Both states are set explicitly because holders are recycled and may still show a
                // previous row's state.
                if (contact.isContactAddedAsEmergencyContact()) {
                    holder.addCheckBox.setChecked(true);
                }
                else
                {
                    holder.addCheckBox.setChecked(false);
                }
                // Set again on each bind so the click refers to the contact now shown. By the time
                // the click handler runs, the CheckBox has already toggled, so isChecked gives the
                // new state.
                holder.addCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.addCheckBox.isChecked()) {
                            listener.onContactAdded(contact);
                        } else {
                            listener.onContactRemoved(contact);
                        }
                    }
                });
                break;
            case viewTypePressAdd:
                PressAddViewHolder pressAddViewHolder = (PressAddViewHolder) viewHolder;
                String pressAddTextHint = "Press   to add emergency contact";
                SpannableString spannableString = new SpannableString(pressAddTextHint);
                ImageSpan imageSpan = new ImageSpan(pressAddViewHolder.itemView.getContext(), R.drawable.plus_red);
                // Replaces the character at index 6 with the plus icon. In "Press   to", that is
                // the middle of the three spaces, leaving one space on each side of the icon.
                spannableString.setSpan(imageSpan, 6, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                pressAddViewHolder.addHintText.setText(spannableString);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount. Otherwise onBindViewHolder would call contacts.get(0) on
        // an empty list.
        if (showPressAdd && contacts.size() == 0) {
            return viewTypePressAdd;
        } else {
            return viewTypeContact;
        }
    }

    @Override
    public int getItemCount() {
        // Example: with showPressAdd on and no contacts, the count is 1 and position 0 binds the
        // hint row. With showPressAdd off, an empty list shows no rows.
        if (showPressAdd && contacts.size() == 0) {
            return 1;
        } else {
            return contacts.size();
        }
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, numberText;
        private CheckBox addCheckBox;

        public ContactViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_contact_name);
            numberText = itemView.findViewById(R.id.tv_contact_number);
            addCheckBox = itemView.findViewById(R.id.rb_emergency_contacts);
        }
    }

    private class PressAddViewHolder extends RecyclerView.ViewHolder {
        private TextView addHintText;

        public PressAddViewHolder(View itemView) {
            super(itemView);

            addHintText = itemView.findViewById(R.id.tv_add_contacts_with_plus);
        }
    }
}
