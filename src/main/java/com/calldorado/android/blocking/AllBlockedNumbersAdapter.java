/*
 * List adapter over blocked-number entries. It builds each row in code from a name and number
 * column, a block-type label and an unblock icon, and it filters rows by a typed query. blockList
 * holds every entry. filteredList is what getCount, getItem and getView read; it starts as the
 * same list object and is replaced by the filter's results. Tapping a row's unblock icon deletes
 * that entry from the database and from both lists, then refreshes the list.
 */
package com.calldorado.android.blocking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllBlockedNumbersAdapter extends BaseAdapter implements Filterable {

    /**
     * Until the first filter these two fields refer to the same list. After a filter, filteredList
     * is a separate ArrayList, which is why the unblock handler removes from both.
     */
    private List<BlockObject> blockList, filteredList = null;
    private Context context;
    private static final String TAG = "AllBlockedAdapter";
    private static final String cardListBgColor = "#f2f3f4";
    private static final String cardColor = "#FFFFFF";
    private static final String cardTextColor = "#000000";


    public AllBlockedNumbersAdapter(Context context, List<BlockObject> _blockList) {
        CalldoradoLogger.d(TAG, "Size of list = " + _blockList.size());
        this.context = context;
        this.blockList = _blockList;
        // The reference is shared, not copied, so before any filtering a removal from blockList
        // also shows in filteredList.
        filteredList = _blockList;
    }


    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public BlockObject getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever rows are removed or the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View v = convertView;
        final BlockObject blockObject = getItem(position);

        // A row is only built when there is no view to recycle; the ViewHolder stored as its tag
        // lets reused rows have their texts reset without a new lookup.
        if (v == null) {
            viewHolder = new ViewHolder();
            CalldoradoLogger.d(TAG, "blockObject.getBlockType()=" + blockObject.getBlockType());
            viewHolder.unblockIcon = createUnBlockSvgFontView();
            LinearLayout parentLinearLayout = createHorizontalLinearLayout();

            TextView textView = createBlockTypeView();
            // This call also stores nameText and numberText in the holder; the row then runs
            // name/number column, type label, unblock icon from left to right.
            parentLinearLayout.addView(createBlockViewWithContactName(blockObject, viewHolder));

            viewHolder.typeText = textView;
            parentLinearLayout.addView(textView);
            parentLinearLayout.addView(viewHolder.unblockIcon);
            v = parentLinearLayout;
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Block type 1 shows the contact label, 2 and 5 the hidden label, 3 the prefix label and 4
        // the unknown label; any other value clears the text so a recycled row does not keep an
        // old label.
        switch (blockObject.getBlockType()) {

            case 1:
                viewHolder.typeText.setText(LocalizedStrings.getInstance(context).contactLabel);
                break;
            case 2:
                viewHolder.typeText.setText(LocalizedStrings.getInstance(context).hiddenLabel);
                break;
            case 3:
                viewHolder.typeText.setText(LocalizedStrings.getInstance(context).prefixLabel);
                break;
            case 4:
                viewHolder.typeText.setText(LocalizedStrings.getInstance(context).unknownLabel);
                break;
            case 5:
                viewHolder.typeText.setText(LocalizedStrings.getInstance(context).hiddenLabel);
                break;
            default:
                viewHolder.typeText.setText("");
                break;
        }


        // The listener is replaced on every bind so a recycled icon acts on the entry currently
        // shown, not the one it was created for.
        viewHolder.unblockIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The database row is matched on the cleaned prefix and number, then the entry is
                // dropped from both in-memory lists.
                new BlockDbHandler(context).deleteBlockObject(blockObject);
                blockList.remove(blockObject);
                filteredList.remove(blockObject);
                AllBlockedNumbersAdapter.this.notifyDataSetChanged();
                CalldoradoLogger.d(TAG, "listsize = " + filteredList.size());
            }
        });

        CalldoradoLogger.d(TAG, "convert not null");
        // Only types 1 and 5 show the contact name, bold at 18 sp in the theme's text colour. For
        // every other type the name is hidden, even when the entry has one.
        if (blockObject.getBlockType() == 1 || blockObject.getBlockType
                () == 5) {
            CalldoradoLogger.d(TAG, "I enter name if yes ? i should1");
            viewHolder.nameText.setText(blockObject.getContactName());
            viewHolder.nameText.setVisibility(View.VISIBLE);

            viewHolder.nameText.setTextSize(18);
            viewHolder.nameText.setTextColor(XMLAttributes.getInstance(context).getTextColor());
            viewHolder.nameText.setTypeface(viewHolder.nameText.getTypeface(), Typeface.BOLD);
        } else {
            viewHolder.nameText.setVisibility(View.GONE);
        }

        if (viewHolder.numberText != null && viewHolder.numberText.getText().length() > 0) {
            CalldoradoLogger.d(TAG, "I enter number if yes ? i should2");
        }

        // A non-empty prefix is shown as "+prefix " before the number: prefix "45" with number
        // "12345678" shows "+45 12345678"; a null or empty prefix shows the number alone.
        String prefix = "";
        if (!TextUtils.isEmpty(blockObject.getPrefix())) {
            prefix = "+" + blockObject.getPrefix() + " ";
        }
        viewHolder.numberText.setText(prefix + blockObject.getPhoneNumber());
        return v;
    }

    private LinearLayout createBlockViewWithContactName(BlockObject blockObject, ViewHolder viewHolder) {
        // Zero width with weight 1 makes this column take whatever the type label and icon leave.
        LinearLayout.LayoutParams textLL1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLL1Params.weight = 1.0f;

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int paddingDp = 10;
        textLL1Params.setMargins(0, DimensionUtils.dpToPx(paddingDp, context), 0, DimensionUtils.dpToPx(paddingDp, context));
        ll.setLayoutParams(textLL1Params);

        TextView nameText = new TextView(context);

        // Hides the name when it is null or empty, but only when the row is first built; getView
        // then sets visibility again from the block type.
        if(blockObject.getContactName() !=null && !blockObject.getContactName().isEmpty()) {
            nameText.setText(blockObject.getContactName());
            nameText.setTextSize(18);
            nameText.setTextColor(Color.parseColor(cardTextColor));
            nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
        } else {
            nameText.setVisibility(View.GONE);
        }

        TextView numberText = new TextView(context);
        numberText.setText(blockObject.getPhoneNumber());
        numberText.setTextColor(Color.parseColor(cardTextColor));


        ll.addView(nameText);
        ll.addView(numberText);
        viewHolder.nameText = nameText;
        viewHolder.numberText = numberText;

        return ll;
    }

    private SvgFontView createUnBlockSvgFontView() {
        // Unblock button drawn as a glyph from an icon font at size 25, pushed 10 dp away from the
        // type label.
        SvgFontView unblockIcon = new SvgFontView(context, "\ue927");
        unblockIcon.setSize(25);
        LinearLayout.LayoutParams svgParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        svgParams.setMargins(DimensionUtils.dpToPx(10, context), 0, 0, 0);
        svgParams.gravity = Gravity.CENTER_VERTICAL;
        unblockIcon.setLayoutParams(svgParams);
        return unblockIcon;
    }

    private TextView createBlockTypeView() {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor(cardTextColor));
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(DimensionUtils.dpToPx(10, context), 0, 0, 0);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textViewParams);

        return textView;
    }

    /**
     * Builds a single bold 18 sp number view in the theme text colour, records it as the holder's
     * numberText and returns that same view.
     */
    private View createBlockView(BlockObject item, ViewHolder viewHolder) {
        LinearLayout.LayoutParams middleIconParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleIconParams.weight = 1.0f;
        TextView numberTextView = new TextView(context);
        numberTextView.setLayoutParams(middleIconParams);
        numberTextView.setText(item.getPhoneNumber());
        numberTextView.setTextColor(XMLAttributes.getInstance(context).getTextColor());
        numberTextView.setTypeface(numberTextView.getTypeface(), Typeface.BOLD);
        numberTextView.setTextSize(18);
        viewHolder.numberText = numberTextView;
        return numberTextView;
    }

    private LinearLayout createHorizontalLinearLayout() {
        LinearLayout parentLinearLayout = new LinearLayout(context);
        parentLinearLayout.setBackgroundColor(Color.parseColor(cardColor));
        parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal padding comes from XMLAttributes in dp; there is no vertical padding, and
        // vertical spacing comes from the name column's margins.
        int padding = XMLAttributes.getInstance(context).getPaddingDp();
        parentLinearLayout.setPadding(DimensionUtils.dpToPx(padding,
                context), 0,
                DimensionUtils.dpToPx(padding,
                        context), 0);

        return parentLinearLayout;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                CalldoradoLogger.d(TAG, "performFiltering()    constraint = " + charSequence);

                // Leading '+' and '0' characters are removed one at a time until another character
                // appears. "+0045" becomes "45". "00" becomes "0" and then the empty string, which
                // ends the loop.
                if (charSequence != null && charSequence.length() != 0) {

                    // remove leading 0, and +
                    boolean isLeadingUnwantedCharRemoved = false;
                    do {
                        if (charSequence.charAt(0) == '+' ||
                                charSequence.charAt(0) == '0') {

                            if (charSequence.length() > 1) {
                                charSequence = charSequence.subSequence(1, charSequence
                                        .length());
                            } else {
                                charSequence = "";
                                isLeadingUnwantedCharRemoved = true;
                            }
                        } else {
                            isLeadingUnwantedCharRemoved = true;
                        }

                    } while (!isLeadingUnwantedCharRemoved);


                }

                // After this line the query is never null, so the check below always passes. With
                // an empty query every startsWith test succeeds, so every entry with a phone
                // number is kept.
                if (charSequence == null) charSequence = "";
                FilterResults filterResults = new FilterResults();

                int originalListSize = blockList.size();
                List filteredItems = new ArrayList(originalListSize);

                if (charSequence != null) {
                    for (BlockObject item : blockList) {

                        // An entry matches when its contact name starts with the query ignoring
                        // case, its number starts with the query, or its prefix contains the
                        // query. After stripping, a typed "0045" matches a number beginning "45"
                        // or a prefix containing "45".
                        if (item.getContactName() != null && item.getContactName()
                                .toLowerCase(Locale.ENGLISH)
                                .startsWith(charSequence.toString
                                        ().toLowerCase()) || item.getPhoneNumber()
                                .startsWith(charSequence.toString().toLowerCase()) || item.getPrefix().contains((charSequence.toString().toLowerCase()))) {
                            filteredItems.add(item);
                        }
                    }
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Each filter run starts again from the full blockList, so the result of one query
                // never narrows the next.
                filteredList = (ArrayList<BlockObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Its fields are filled while a row is built and then reused by every later bind of that row.
     */
    public static class ViewHolder {
        public TextView numberText;
        public TextView typeText;
        public SvgFontView unblockIcon;
        public TextView nameText;
    }
}
