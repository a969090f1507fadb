/*
 * Feeds a RecyclerView with the rows of one platform's cheat list, where the code of each Cheat
 * also marks what kind of row it is. Marker codes give category headers, an input description row
 * or ad rows; any other code gives a cheat row. getItemViewType turns the code into a type number,
 * buildViewHolder inflates the matching layout and holder, and bindCheatRow fills it, drawing a
 * cheat's code either as plain text or as a row of button images whose drawable level is picked
 * per platform. Taps on headers and cheat rows go to one OnItemClickListener together with the
 * platform then shown.
 */
package com.garnovex.prototype.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.model.Cheat;
import com.garnovex.prototype.model.Platform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apmem.tools.layouts.FlowLayout;

public class CheatListAdapter extends RecyclerView.Adapter {
    /*
     * Types
     */
    public static String categoryType = "cat";
    public static String inputType = "input";
    public static String admobType = "admob";
    /**
     * A code equal to mobileCoreType gets type 5, which buildViewHolder shows with the input
     * description layout.
     */
    public static String mobileCoreType = "mobilecore";

    /*
     * Other stuff like inflater, context and cheat data
     */
    private LayoutInflater inflater;
    /**
     * The platform being shown: its name picks how codes are drawn and its cheat list supplies the
     * rows. setCheats and setFilteredCheats replace it, and the holders read it again at tap time.
     */
    private Platform cheatData;
    /**
     * Used to build the text views and button images that bindCheatRow adds to each code
     * container; resources supplies the button drawable.
     */
    Context context;
    Resources resources;
    Point screenSize;

    // onClickListener
    private OnItemClickListener listener;

    boolean showAll = false;
    /**
     * Together with filterText, decides whether bindCheatRow highlights the first match in each
     * cheat description. setCheats clears both; setFilteredCheats sets them from its arguments.
     */
    boolean filterActive = false;
    String filterText = "";

    CheatDatabaseHelper dbHelper;

    /**
     * The constructor, initializes the class
     * @param context
     * @param resources
     * @param display
     * @param cheatData
     */
    public CheatListAdapter(Context context, Resources resources, Display display, Platform cheatData){
        // The inflater comes from the given context, so row layouts are inflated with that
        // context's theme; buildViewHolder uses it for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = resources;
        this.cheatData = cheatData;
        screenSize = new Point();
        // The display size is read once here; nothing in this class updates it later.
        display.getSize(screenSize);

        // This adapter's own helper on the given context; bindCheatRow asks it, on the UI thread
        // during binding, whether a category is expanded and for the platform's input description.
        dbHelper = new CheatDatabaseHelper(context);
    }

    /**
     * Returns the type of the data set in a integer
     * @param position
     * @return int
     */
    @Override
    public int getItemViewType(int position){
        // Maps the code at position to a view type: "cat" gives 0, "input" 3, "admob" 4,
        // "mobilecore" 5, and anything else 1, so type 2 is never produced. Example: a cheat with
        // code "$3000|3001$" matches no marker and gets type 1, a cheat row. The comparison is
        // exact and case-sensitive, so a code "Cat" also becomes a cheat row. The cheat is looked
        // up again for each comparison.
        return (this.cheatData.getCheats().get(position).getCode().equals(categoryType)) ? 0 :
                (this.cheatData.getCheats().get(position).getCode().equals(CheatListAdapter.inputType)) ? 3 :
                        (this.cheatData.getCheats().get(position).getCode().equals(admobType)) ? 4 :
                                (this.cheatData.getCheats().get(position).getCode().equals(mobileCoreType)) ? 5 :1;
    }

    /**
     * onCreateViewHolder method
     * @param viewGroup
     * @param viewType
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // RecyclerView passes only values returned by getItemViewType, so each type gets its own
        // holder class and recycled holders are reused only for rows of the same type.
        return buildViewHolder(viewGroup, viewType);
    }

    /**
     * onBindViewHolder method
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // The cast holds because buildViewHolder only returns BaseViewHolder subclasses; the
        // holder's own view type then picks the branch in bindCheatRow.
        bindCheatRow((BaseViewHolder) viewHolder, position);
    }

    /**
     * The buildViewHolder method, in the parameter of the class is the type of the Data set. When a type is
     * recognized, it will create the specific ViewHolder.
     * @param parent
     * @param viewType
     * @return BaseViewHolder
     */
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType){
        View view = null;
        BaseViewHolder viewHolder = null;
        // Types 3 and 5 both get the input description layout and InputViewHolder, but
        // bindCheatRow fills only type 3 with the platform description and has no case for 5, so
        // nothing is set on those rows. The default branch gives an unknown type a plain cheat
        // row. Every layout is inflated with attachToRoot false, leaving the attaching to
        // RecyclerView.
        switch(viewType){
            case 0 :
                view = inflater.inflate(R.layout.cheats_row_category, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case 1 :
                view = inflater.inflate(R.layout.cheats_row_layout, parent, false);
                viewHolder = new CheatViewHolder(view);
                break;
            case 3 :
                view = inflater.inflate(R.layout.cheats_row_inputdescription, parent, false);
                viewHolder = new InputViewHolder(view);
                break;
            case 4 :
                view = inflater.inflate(R.layout.admob_listbanner, parent, false);
                viewHolder = new AdViewHolder(view);
                break;
            case 5 :
                view = inflater.inflate(R.layout.cheats_row_inputdescription, parent, false);
                viewHolder = new InputViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.cheats_row_layout, parent, false);
                viewHolder = new CheatViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Replaces the whole list and switches highlighting off; notifyDataSetChanged then makes
     * RecyclerView rebind every visible row, which is why the filter fields are reset before it.
     */
    public void setCheats(Platform cheats, boolean showAll) {
        this.showAll = showAll;
        this.cheatData = cheats;
        this.filterActive = false;
        this.filterText = "";
        notifyDataSetChanged();
    }

    /**
     * Stores the new data and filter state but, unlike setCheats, does not notify the
     * RecyclerView; rows already on screen keep their old content until the caller triggers a
     * notify or they are bound again. With active true and a non-empty text, each cheat
     * description bound afterwards gets its first match highlighted.
     */
    public void setFilteredCheats(Platform cheats, String text, boolean showAll, boolean active) {
        this.showAll = showAll;
        this.cheatData = cheats;
        this.filterActive = active;
        this.filterText = text;
    }

    /**
     * bindCheatRow, it will fill the viewHolders with the data.
     * @param baseHolder
     * @param position
     */
    public void bindCheatRow(final BaseViewHolder baseHolder, int position){
        // Reads the Cheat at bind time from whichever platform is current, so the same holder
        // shows different data after setCheats swaps the list; position must lie inside that list.
        Cheat cheat = this.cheatData.getCheats().get(position);

        switch(baseHolder.getItemViewType()){
            // Bind a category type
            case 0:

                // The cast matches because holders of type 0 are always built as
                // CategoryViewHolder.
                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) baseHolder;
                categoryViewHolder.titleView.setText(cheat.getCategory());

                // The helper decides the header icon for this platform and category: an expanded
                // category shows the collapse icon, a collapsed one the expand icon. The second
                // check below asks the database again rather than reusing this answer.
                if(dbHelper.isExpanded(this.cheatData, cheat.getCategory())) {
                    categoryViewHolder.expandButton.
                            setBackgroundResource(R.drawable.ic_action_collapse);
                }

                if(!dbHelper.isExpanded(this.cheatData, cheat.getCategory())) {
                    categoryViewHolder.expandButton.
                            setBackgroundResource(R.drawable.ic_action_expand);
                }


                break;

            // Bind a cheat entry type
            case 1:
                final CheatViewHolder cheatViewHolder = (CheatViewHolder)baseHolder;

                if(filterActive)
                {
                    if (!filterText.isEmpty()) {
                        // Both strings are lowercased only to find the match; the span uses
                        // positions in the original description. Example: description "Spawn
                        // Buzzard" with filter "buzz" gives start 6 and end 10, highlighting
                        // "Buzz". indexOf finds only the first match, so later occurrences stay
                        // plain, and no match gives start -1.
                        int start = cheat.getDescription().toLowerCase().indexOf(filterText.toLowerCase());
                        int end = start + filterText.length();

                        // Spannable.Factory builds a new Spannable from the description, so the
                        // span never changes the Cheat's own text.
                        Spannable spannable = Spannable.Factory.getInstance().newSpannable(cheat.getDescription());
                        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.YELLOW);
                        // A description without the text is shown with no highlight.
                        if (start >= 0)
                            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // setText with the Spannable keeps the span. The plain description is used
                        // when no filter or an empty filter text is active.
                        cheatViewHolder.descriptionView.setText(spannable);
                    } else {
                        cheatViewHolder.descriptionView.setText(cheat.getDescription());
                    }
                }
                else
                {
                    cheatViewHolder.descriptionView.setText(cheat.getDescription());
                }
                cheatViewHolder.categoryView.setText(cheat.getCategory());

                // A row is only bound when the list holds at least one item, so the container is
                // cleared on every bind and the code views below are built fresh for the Cheat at
                // this position.
                if(getItemCount() != 0)
                {
                    //Removes the code views of a recycled row
                    cheatViewHolder.codeContainer.removeAllViews();
                }

                //Writes out a "normal" cheatcode for PC
                if(cheatData.getName().equals("PC")) {
                    // Create the string object
                    TextView textView = new TextView(this.context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A size with no unit is read by TextView.setTextSize as scaled pixels, so the
                    // code text follows the user's font size setting.
                    textView.setTextSize(22);
                    // The whole code is shown unchanged, including any "$" and "|" characters.
                    textView.setText(cheat.getCode());
                    // The text view goes into the emptied container, so the row shows exactly one
                    // code view.
                    cheatViewHolder.codeContainer.addView(textView);
                    // This break leaves the whole switch, so a PC code, even one starting with
                    // "$", is always shown as text and never turned into button images.
                    break;
                }

                // When the char at 0 is a $ it is not a "normal cheat"
                // It is also procceeded to the next platfom
                String tempCode = cheat.getCode();
                // A code that does not start with "$" is shown as text just like a PC code, on any
                // platform. charAt(0) needs the code to have at least one character; an empty code
                // throws StringIndexOutOfBoundsException.
                if(tempCode.charAt(0) != '$') {
                    // Create the string object
                    TextView textView = new TextView(this.context);
                    // Same text view settings as the PC branch, so text codes look alike on every
                    // platform.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setTextSize(22);
                    textView.setText(cheat.getCode());
                    cheatViewHolder.codeContainer.addView(textView);
                    break;
                } else {
                    // Drops the first and the last character, then splits the rest on "|", which
                    // is a regex metacharacter and so escaped. Example: "$3000|3001$" becomes
                    // "3000|3001" and then the pieces "3000" and "3001", one button each, in that
                    // order.
                    tempCode = tempCode.substring(1, tempCode.length()-1);

                    // split drops trailing empty pieces, but an empty piece elsewhere, as from
                    // "||", reaches Integer.parseInt and throws.
                    String[] splittedCodes = tempCode.split("\\|");

                    //PS2
                    if(cheatData.getName().equals("PS2")) {
                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();
                                // Each piece must be a decimal integer, or Integer.parseInt throws
                                // NumberFormatException. PS2 takes the 4000-range numbers but
                                // draws the 3000-range levels: 4000 shows level 3000 and 4017
                                // shows 3017. A number without a case still gets a button, with
                                // no level set.
                                switch(Integer.parseInt(s)) {
                                    case 4000:
                                        image.setImageLevel(3000);
                                        break;
                                    case 4001:
                                        image.setImageLevel(3001);
                                        break;
                                    case 4002:
                                        image.setImageLevel(3002);
                                        break;
                                    case 4003:
                                        image.setImageLevel(3003);
                                        break;
                                    case 4004:
                                        image.setImageLevel(3004);
                                        break;
                                    case 4005:
                                        image.setImageLevel(3005);
                                        break;
                                    case 4006:
                                        image.setImageLevel(3006);
                                        break;
                                    case 4007:
                                        image.setImageLevel(3007);
                                        break;
                                    case 4008:
                                        image.setImageLevel(3008);
                                        break;
                                    case 4009:
                                        image.setImageLevel(3009);
                                        break;
                                    case 4010:
                                        image.setImageLevel(3010);
                                        break;
                                    case 4011:
                                        image.setImageLevel(3011);
                                        break;
                                    case 4012:
                                        image.setImageLevel(3012);
                                        break;
                                    case 4014:
                                        image.setImageLevel(3014);
                                        break;
                                    case 4015:
                                        image.setImageLevel(3015);
                                        break;
                                    case 4016:
                                        image.setImageLevel(3016);
                                        break;
                                    case 4017:
                                        image.setImageLevel(3017);
                                        break;
                                    default:
                                        break;
                                }
                                // Images are appended in the same order as the pieces of the code.
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        // Each platform branch ends the cheat case with its own break, so only one
                        // platform's mapping runs per row.
                        break;
                    }

                    //PS3
                    else if(cheatData.getName().equals("PS3")) {
                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();

                                // PS3 pieces are already 3000-range numbers and each maps to the
                                // same level, so a PS2 piece 4005 and a PS3 piece 3005 both draw
                                // level 3005. 3013 has no case here either.
                                switch(Integer.parseInt(s)) {
                                    case 3000:
                                        image.setImageLevel(3000);
                                        break;
                                    case 3001:
                                        image.setImageLevel(3001);
                                        break;
                                    case 3002:
                                        image.setImageLevel(3002);
                                        break;
                                    case 3003:
                                        image.setImageLevel(3003);
                                        break;
                                    case 3004:
                                        image.setImageLevel(3004);
                                        break;
                                    case 3005:
                                        image.setImageLevel(3005);
                                        break;
                                    case 3006:
                                        image.setImageLevel(3006);
                                        break;
                                    case 3007:
                                        image.setImageLevel(3007);
                                        break;
                                    case 3008:
                                        image.setImageLevel(3008);
                                        break;
                                    case 3009:
                                        image.setImageLevel(3009);
                                        break;
                                    case 3010:
                                        image.setImageLevel(3010);
                                        break;
                                    case 3011:
                                        image.setImageLevel(3011);
                                        break;
                                    case 3012:
                                        image.setImageLevel(3012);
                                        break;
                                    case 3014:
                                        image.setImageLevel(3014);
                                        break;
                                    case 3015:
                                        image.setImageLevel(3015);
                                        break;
                                    case 3016:
                                        image.setImageLevel(3016);
                                        break;
                                    case 3017:
                                        image.setImageLevel(3017);
                                        break;
                                    default:
                                        break;
                                }
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        break;
                    }

                    //PS4
                    else if(cheatData.getName().equals("PS4")) {
                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();
                                // PS4 keeps its 4000-range numbers as levels, so a PS4 piece 4005
                                // draws level 4005 while the same number on PS2 draws 3005.
                                switch(Integer.parseInt(s)) {
                                    case 4000:
                                        image.setImageLevel(4000);
                                        break;
                                    case 4001:
                                        image.setImageLevel(4001);
                                        break;
                                    case 4002:
                                        image.setImageLevel(4002);
                                        break;
                                    case 4003:
                                        image.setImageLevel(4003);
                                        break;
                                    case 4004:
                                        image.setImageLevel(4004);
                                        break;
                                    case 4005:
                                        image.setImageLevel(4005);
                                        break;
                                    case 4006:
                                        image.setImageLevel(4006);
                                        break;
                                    case 4007:
                                        image.setImageLevel(4007);
                                        break;
                                    case 4008:
                                        image.setImageLevel(4008);
                                        break;
                                    case 4009:
                                        image.setImageLevel(4009);
                                        break;
                                    case 4010:
                                        image.setImageLevel(4010);
                                        break;
                                    case 4011:
                                        image.setImageLevel(4011);
                                        break;
                                    case 4012:
                                        image.setImageLevel(4012);
                                        break;
                                    case 4014:
                                        image.setImageLevel(4014);
                                        break;
                                    case 4015:
                                        image.setImageLevel(4015);
                                        break;
                                    case 4016:
                                        image.setImageLevel(4016);
                                        break;
                                    case 4017:
                                        image.setImageLevel(4017);
                                        break;
                                    default:
                                        break;
                                }
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        break;
                    }

                    //Xbox
                    else if(cheatData.getName().equals("XBOX")) {

                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();
                                // Xbox pieces are 6000-range numbers drawn with 2000-range levels:
                                // 6005 gives level 2005, the same level an XBOX360 piece 2005
                                // gives. 6013 has no case.
                                switch(Integer.parseInt(s)) {
                                    case 6000:
                                        image.setImageLevel(2000);
                                        break;
                                    case 6001:
                                        image.setImageLevel(2001);
                                        break;
                                    case 6002:
                                        image.setImageLevel(2002);
                                        break;
                                    case 6003:
                                        image.setImageLevel(2003);
                                        break;
                                    case 6004:
                                        image.setImageLevel(2004);
                                        break;
                                    case 6005:
                                        image.setImageLevel(2005);
                                        break;
                                    case 6006:
                                        image.setImageLevel(2006);
                                        break;
                                    case 6007:
                                        image.setImageLevel(2007);
                                        break;
                                    case 6008:
                                        image.setImageLevel(2008);
                                        break;
                                    case 6009:
                                        image.setImageLevel(2009);
                                        break;
                                    case 6010:
                                        image.setImageLevel(2010);
                                        break;
                                    case 6011:
                                        image.setImageLevel(2011);
                                        break;
                                    case 6012:
                                        image.setImageLevel(2012);
                                        break;
                                    case 6014:
                                        image.setImageLevel(2014);
                                        break;
                                    case 6015:
                                        image.setImageLevel(2015);
                                        break;
                                    case 6016:
                                        image.setImageLevel(2016);
                                        break;
                                    case 6017:
                                        image.setImageLevel(2017);
                                        break;
                                    default:
                                        break;
                                }
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        break;
                    }

                    //Xbox360
                    else if(cheatData.getName().equals("XBOX360")) {

                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();
                                // XBOX360 pieces map to equal levels in the 2000 range, the range
                                // that XBOX pieces are shifted into.
                                switch(Integer.parseInt(s)) {
                                    case 2000:
                                        image.setImageLevel(2000);
                                        break;
                                    case 2001:
                                        image.setImageLevel(2001);
                                        break;
                                    case 2002:
                                        image.setImageLevel(2002);
                                        break;
                                    case 2003:
                                        image.setImageLevel(2003);
                                        break;
                                    case 2004:
                                        image.setImageLevel(2004);
                                        break;
                                    case 2005:
                                        image.setImageLevel(2005);
                                        break;
                                    case 2006:
                                        image.setImageLevel(2006);
                                        break;
                                    case 2007:
                                        image.setImageLevel(2007);
                                        break;
                                    case 2008:
                                        image.setImageLevel(2008);
                                        break;
                                    case 2009:
                                        image.setImageLevel(2009);
                                        break;
                                    case 2010:
                                        image.setImageLevel(2010);
                                        break;
                                    case 2011:
                                        image.setImageLevel(2011);
                                        break;
                                    case 2012:
                                        image.setImageLevel(2012);
                                        break;
                                    case 2014:
                                        image.setImageLevel(2014);
                                        break;
                                    case 2015:
                                        image.setImageLevel(2015);
                                        break;
                                    case 2016:
                                        image.setImageLevel(2016);
                                        break;
                                    case 2017:
                                        image.setImageLevel(2017);
                                        break;
                                    default:
                                        break;
                                }
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        break;
                    }

                    //XboxOne
                    else if(cheatData.getName().equals("XBOXONE")) {

                        //Only fills an empty container
                        if(cheatViewHolder.codeContainer.getChildCount() == 0) {
                            //Goes through every code and convert them into button images
                            for (String s : splittedCodes) {
                                //Creates the button
                                ImageView image = createCheatButton();
                                // XBOXONE pieces map to equal levels in the 5000 range, a range no
                                // other platform uses.
                                switch(Integer.parseInt(s)) {
                                    case 5000:
                                        image.setImageLevel(5000);
                                        break;
                                    case 5001:
                                        image.setImageLevel(5001);
                                        break;
                                    case 5002:
                                        image.setImageLevel(5002);
                                        break;
                                    case 5003:
                                        image.setImageLevel(5003);
                                        break;
                                    case 5004:
                                        image.setImageLevel(5004);
                                        break;
                                    case 5005:
                                        image.setImageLevel(5005);
                                        break;
                                    case 5006:
                                        image.setImageLevel(5006);
                                        break;
                                    case 5007:
                                        image.setImageLevel(5007);
                                        break;
                                    case 5008:
                                        image.setImageLevel(5008);
                                        break;
                                    case 5009:
                                        image.setImageLevel(5009);
                                        break;
                                    case 5010:
                                        image.setImageLevel(5010);
                                        break;
                                    case 5011:
                                        image.setImageLevel(5011);
                                        break;
                                    case 5012:
                                        image.setImageLevel(5012);
                                        break;
                                    case 5014:
                                        image.setImageLevel(5014);
                                        break;
                                    case 5015:
                                        image.setImageLevel(5015);
                                        break;
                                    case 5016:
                                        image.setImageLevel(5016);
                                        break;
                                    case 5017:
                                        image.setImageLevel(5017);
                                        break;
                                    default:
                                        break;
                                }
                                cheatViewHolder.codeContainer.addView(image);
                            }
                        }
                        break;
                    }
                }

                // Reached when a "$" code belongs to a platform name not tested above: the
                // container was already emptied, so that row shows its description and category
                // but no code.
                break;
            case 3:

                final InputViewHolder inputViewHolder = (InputViewHolder) baseHolder;
                // The text comes from the database for the current platform, not from the Cheat at
                // this position, whose code only marked the row as type 3.
                inputViewHolder.descriptionView.setText(dbHelper.getPlatformDescription(cheatData));
                break;
            case 4:
                final AdViewHolder adViewHolder = (AdViewHolder)baseHolder;
                // Skips a banner that is still loading; otherwise every bind of this row,
                // including after recycling or scrolling back, sends a new request to the same
                // AdView.
                if(!adViewHolder.adView.isLoading()) {
                    // Built with defaults only; nothing else is set on the request.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adViewHolder.adView.loadAd(adRequest);
                }

                break;
        }
    }

    /**
     * Creates a cheat button as an image/View
     * @return view
     */
    private ImageView createCheatButton() {
        // All buttons share the cheatbuttons drawable with the same padding and size rules; the
        // level that bindCheatRow sets afterwards is the only thing that differs from one button
        // to the next.
        ImageView button = new ImageView(context);
        // WRAP_CONTENT in both directions lets the image's own size decide each button's size.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setPadding takes pixels, so the 2 px gap around each image does not scale with screen
        // density.
        button.setPadding(2, 2, 2, 2);
        button.setImageDrawable(resources.getDrawable(R.drawable.cheatbuttons));
        return button;
    }

    @Override
    public int getItemCount(){
        // A null cheat list counts as empty, so the RecyclerView shows no rows and never calls the
        // bind methods that read the list.
        return this.cheatData.getCheats() != null ? this.cheatData.getCheats().size() : 0;
    }

    /**
     * Shared supertype, so onBindViewHolder can cast any holder from buildViewHolder before
     * bindCheatRow switches on its view type.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder{
        public BaseViewHolder(View itemView){
            super(itemView);
        }
    }

    /**
     * The category type ViewHolder.
     */
    class CategoryViewHolder extends BaseViewHolder implements View.OnClickListener{
        /**
         * expandButton shows the collapse or expand icon chosen in bindCheatRow; titleView shows
         * the category name.
         */
        RelativeLayout categoryLayout;
        ImageButton expandButton;
        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Looks up the header views once, so binding only sets the title and the icon.
            this.categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rlCompleteCategory);
            this.expandButton = (ImageButton) itemView.findViewById(R.id.ibExpandCollapse);
            this.titleView = (TextView) itemView.findViewById(R.id.tvCheatCategoryX);

            // The button, the layout and the whole row share this onClick, so a tap anywhere on
            // the header reports the same position.
            this.expandButton.setOnClickListener(this);
            categoryLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // getAdapterPosition gives the holder's current place in the adapter; it is
                // RecyclerView.NO_POSITION while updates are pending, and the listener receives
                // that value as is, together with the platform current at tap time.
                listener.onItemClick(view, getAdapterPosition(), cheatData);
            }
        }
    }

    /**
     * The Cheat type ViewHolder.
     */
    class CheatViewHolder extends BaseViewHolder implements View.OnClickListener{
        TextView categoryView;
        TextView descriptionView;
        RelativeLayout rowLayout;
        /**
         * Holds the code views built in bindCheatRow; it is emptied and refilled on each bind.
         */
        FlowLayout codeContainer;



        public CheatViewHolder(View itemView){
            super(itemView);
            this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.rlCompleteRow);
            this.codeContainer = (FlowLayout) itemView.findViewById(R.id.flCheatCodeContainer);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvCheatDescription);
            this.categoryView = (TextView) itemView.findViewById(R.id.tvCheatCategory);

            // Only the row view gets a listener here, unlike the category header, which also wires
            // its button and inner layout.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            if(listener != null){
                // Reports taps the same way as the category header, so the listener tells rows
                // apart only by position or by reading the cheat at that position in the platform.
                listener.onItemClick(view, getAdapterPosition(), cheatData);
            }
        }
    }

    /*
     * The Input type ViewHolder.
     */
    class InputViewHolder extends BaseViewHolder {
        TextView descriptionView;

        public InputViewHolder(View itemView) {
            super(itemView);
            // The description text is set in bindCheatRow for type 3 only.
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvInputDescription);
        }
    }

    class AdViewHolder extends BaseViewHolder {
        AdView adView;

        public AdViewHolder (View itemView) {
            super(itemView);
            // One AdView per holder; bindCheatRow starts loading it on bind.
            this.adView = (AdView) itemView.findViewById(R.id.admobBanner);
        }
    }

    /*
    Setter for the ItemClickListener
     */
    public interface OnItemClickListener{
        /**
         * Called for taps on category headers and cheat rows; ad and input rows have no click
         * handling. group is the platform current at tap time.
         */
        void onItemClick(View view, int position, Platform group);
    }

    /**
     * Replaces any earlier listener; with null, taps are ignored, since both holders check for it
     * before calling.
     */
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
