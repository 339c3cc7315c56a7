/*
 * Renders the transfer log as a list that mixes date header rows with transfer rows, using header
 * bookkeeping inherited from CursorListAdapter. getView first checks the item view type. Type 0
 * rows move the cursor to the matching record, skipping the headers before it, and show the
 * contact name or number, the time, a status icon, the contact photo and the amount. Any other
 * type shows a header title. Rows are recycled through a TransferLogViewHolder tag that records
 * which view type it was built for.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.topup.CursorListAdapter;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.text.DateFormat;
import java.util.Date;

final class TransferLogAdapter extends CursorListAdapter
{
    final ReportFragment owner;

    public TransferLogAdapter(ReportFragment fragment, Cursor cursor, String column)
    {
        super(cursor, column);
        
        this.owner = fragment;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TransferLogViewHolder holder = null;
        int position_type=getItemViewType(position);
        // With an empty cursor nothing is bound, and convertView is returned as passed.
        if(cursor.getCount()>0){
            if(position_type == 0/*type*/){

                if(convertView==null){
                    LayoutInflater inflater = owner.getActivity().getLayoutInflater();
                    // Inflated with a null parent, so the row is not attached to the list here.
                    convertView = inflater.inflate(R.layout.money_transfer_log_items, null);
                    holder = new TransferLogViewHolder();
                    holder.viewType =position_type;
                    holder.nameText = (TextView) convertView.findViewById(R.id.pcl_name);
                    holder.typeIcon = (ImageView) convertView.findViewById(R.id.pcl_type);
                    holder.numberText = (TextView) convertView.findViewById(R.id.pcl_number);
                    holder.timeText = (TextView) convertView.findViewById(R.id.pcl_time);
                    holder.contactImage = (ImageView) convertView.findViewById(R.id.contact_image);
                    holder.amountText = (TextView) convertView.findViewById(R.id.pcl_duration);
                    convertView.setTag(holder);
                }
                else{
                    holder = (TransferLogViewHolder) convertView.getTag();
                    // A recycled view whose holder records another type has its child references
                    // looked up again and its type updated.
                    if(holder.viewType!=position_type){
                        holder.viewType =position_type;
                        holder.nameText = (TextView) convertView.findViewById(R.id.pcl_name);
                        holder.typeIcon = (ImageView) convertView.findViewById(R.id.pcl_type);
                        holder.numberText = (TextView) convertView.findViewById(R.id.pcl_number);
                        holder.timeText = (TextView) convertView.findViewById(R.id.pcl_time);
                        holder.contactImage = (ImageView) convertView.findViewById(R.id.contact_image);
                        holder.amountText = (TextView) convertView.findViewById(R.id.pcl_duration);
                    }
                }
                
                // Skip the header rows that precede this position
                cursor.moveToPosition(position-headerOffsets.get(position));
                
                // For example, position 5 with 2 headers before it reads cursor row 3, so the
                // reads below come from that record.
                String number = cursor.getString(cursor.getColumnIndex("number"));
                String amount = cursor.getString(cursor.getColumnIndex("amount"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                long time = cursor.getLong(cursor.getColumnIndex("date"));
               
                // Name and photo are looked up on every bind, not cached in the holder.
                String name = ContactLookup.getContactName(owner.getActivity(), number );
                // With no contact name, the number goes in the name slot and "unknown" in the
                // number slot.
                if(name == null || name.equals("")){
                    holder.nameText.setText(number);
                    holder.numberText.setText(R.string.unknown);
                }
                else{
                    holder.nameText.setText(name);
                    holder.numberText.setText(number);
                }

                // Only the time of day is shown, in the locale's short style.
                DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                holder.timeText.setText(dateFormat.format(new Date(time)));
                
                // Status 1 is success and 0 is failure; any other value, such as 2, shows the
                // pending icon.
                if(status == 1){
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_success);
                }
                else if(status == 0){
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_failure);
                }
                else{
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
                }
                
                Uri img_uri = ContactLookup.getContactPhotoUri(owner.getActivity(), number);
                // Without a contact photo, the placeholder image is shown.
                if(img_uri == null)
                    holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
                else
                    holder.contactImage.setImageURI(img_uri);
                // The amount is appended directly after the label string, with no separator added
                // here.
                holder.amountText.setText(owner.getString(R.string.amount) + amount);
                holder.transactionId = cursor.getLong(cursor.getColumnIndex("transactionid"));

            }
            else{
                if(convertView==null){
                    LayoutInflater inflater = owner.getActivity().getLayoutInflater();
                    convertView = inflater.inflate(R.layout.money_transfer_log_header, null);
                    holder = new TransferLogViewHolder();
                    holder.viewType=position_type;
                    holder.timeText = (TextView) convertView.findViewById(R.id.pcl_header);
                    convertView.setTag(holder);
                }
                else{
                    holder = (TransferLogViewHolder) convertView.getTag();
                    if(holder.viewType!=position_type){
                        holder.viewType=position_type;
                        holder.timeText = (TextView) convertView.findViewById(R.id.pcl_header);
                    }
                }
                // Header titles are keyed by list position, not by cursor position.
                holder.timeText.setText(headerTitles.get(position));
            }
        }
        return convertView;
    }
    
}
