/*
 * Binds a list of activity types to a header layout with three sections, each made of a title row
 * and up to three child rows showing an icon, a name and a description. The constructor looks up
 * every widget once from the given root view. setDate then sorts the types by id, spreads them and
 * their children into twelve slot fields by position, and calls the three section setters, which
 * read those slots. Each row that gets bound also gets a click listener that opens a page through
 * AppPageDispatch, passing a parent name, a mode number for the custom section, and an id. setDate
 * must come after construction, because the setters use the widget fields that the constructor
 * fills.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends nothing. It binds one inflated header view, and its state is the widget references found
 * in the constructor plus the twelve type slots that setDate fills.
 */
public class NaviTab1aHeadAdapter {


    /**
     * Assigned once in the constructor and never reassigned. The click listeners reach it through
     * getContext when a row is tapped.
     */
    private Context context;
    
    /**
     * Every section follows the same naming pattern. tv_* holds the name, *_desc the description,
     * ll_* the clickable row, and img_* the icon on the a/b/c child rows. Title rows have no
     * image.
     */
    private TextView tv_travel_local;
    private TextView tv_travel_local_desc;
    private View ll_travel_local;
    private ImageView img_travel_local_a;
    private TextView tv_travel_local_a;
    private TextView tv_travel_local_desc_a;
    private View ll_travel_local_a;
    private ImageView img_travel_local_b;
    private TextView tv_travel_local_b;
    private TextView tv_travel_local_desc_b;
    private View ll_travel_local_b;
    private ImageView img_travel_local_c;
    private TextView tv_travel_local_c;
    private TextView tv_travel_local_desc_c;
    private View ll_travel_local_c;
    private TextView tv_travel_destinate;
    private TextView tv_travel_destinate_desc;
    private View ll_travel_destinate;
    private TextView tv_travel_destinate_a;
    private ImageView img_travel_destinate_a;
    private TextView tv_travel_destinate_desc_a;
    private View ll_travel_destinate_a;
    private TextView tv_travel_destinate_b;
    private ImageView img_travel_destinate_b;
    private TextView tv_travel_destinate_desc_b;
    private View ll_travel_destinate_b;
    private TextView tv_travel_destinate_c;
    private ImageView img_travel_destinate_c;
    private TextView tv_travel_destinate_desc_c;
    private View ll_travel_destinate_c;
    private TextView tv_travel_custom;
    private TextView tv_travel_custom_desc;
    private View ll_travel_custom;
    private TextView tv_travel_custom_a;
    private ImageView img_travel_custom_a;
    private TextView tv_travel_custom_desc_a;
    private View ll_travel_custom_a;
    private TextView tv_travel_custom_b;
    private ImageView img_travel_custom_b;
    private TextView tv_travel_custom_desc_b;
    private View ll_travel_custom_b;
    private TextView tv_travel_custom_c;
    private ImageView img_travel_custom_c;
    private TextView tv_travel_custom_desc_c;
    private View ll_travel_custom_c;
    
    /**
     * The anonymous click listeners call this to start the next page, so every listener uses the
     * context given to the constructor.
     */
    public Context getContext() {
        return context;
    }
    /**
     * The setters call methods on these fields without checking for null. Each id looked up here
     * must therefore resolve inside convertView's layout before setDate is called.
     */
    public NaviTab1aHeadAdapter(Context context, View convertView) {
        this.context = context;
        tv_travel_local = Views.find(convertView, R.id.tv_travel_local); 
        tv_travel_local_desc = Views.find(convertView, R.id.tv_travel_local_desc); 
        ll_travel_local = Views.find(convertView, R.id.ll_travel_local);
        img_travel_local_a = Views.find(convertView, R.id.img_travel_local_a);
        tv_travel_local_a = Views.find(convertView, R.id.tv_travel_local_a);
        tv_travel_local_desc_a = Views.find(convertView, R.id.tv_travel_local_desc_a);
        ll_travel_local_a = Views.find(convertView, R.id.ll_travel_local_a);
        img_travel_local_b = Views.find(convertView, R.id.img_travel_local_b);
        tv_travel_local_b = Views.find(convertView, R.id.tv_travel_local_b);
        tv_travel_local_desc_b = Views.find(convertView, R.id.tv_travel_local_desc_b);
        ll_travel_local_b = Views.find(convertView, R.id.ll_travel_local_b);
        img_travel_local_c = Views.find(convertView, R.id.img_travel_local_c);
        tv_travel_local_c = Views.find(convertView, R.id.tv_travel_local_c);
        tv_travel_local_desc_c = Views.find(convertView, R.id.tv_travel_local_desc_c);
        ll_travel_local_c = Views.find(convertView, R.id.ll_travel_local_c);
        tv_travel_destinate = Views.find(convertView, R.id.tv_travel_destinate);
        tv_travel_destinate_desc = Views.find(convertView, R.id.tv_travel_destinate_desc);
        ll_travel_destinate = Views.find(convertView, R.id.ll_travel_destinate);
        tv_travel_destinate_a = Views.find(convertView, R.id.tv_travel_destinate_a);
        img_travel_destinate_a = Views.find(convertView, R.id.img_travel_destinate_a);
        tv_travel_destinate_desc_a = Views.find(convertView, R.id.tv_travel_destinate_desc_a);
        ll_travel_destinate_a = Views.find(convertView, R.id.ll_travel_destinate_a);
        tv_travel_destinate_b = Views.find(convertView, R.id.tv_travel_destinate_b);
        img_travel_destinate_b = Views.find(convertView, R.id.img_travel_destinate_b);
        tv_travel_destinate_desc_b = Views.find(convertView, R.id.tv_travel_destinate_desc_b);
        ll_travel_destinate_b = Views.find(convertView, R.id.ll_travel_destinate_b);
        tv_travel_destinate_c = Views.find(convertView, R.id.tv_travel_destinate_c);
        img_travel_destinate_c = Views.find(convertView, R.id.img_travel_destinate_c);
        tv_travel_destinate_desc_c = Views.find(convertView, R.id.tv_travel_destinate_desc_c);
        ll_travel_destinate_c = Views.find(convertView, R.id.ll_travel_destinate_c);
        tv_travel_custom = Views.find(convertView, R.id.tv_travel_custom);
        tv_travel_custom_desc = Views.find(convertView, R.id.tv_travel_custom_desc);
        ll_travel_custom = Views.find(convertView, R.id.ll_travel_custom);
        tv_travel_custom_a = Views.find(convertView, R.id.tv_travel_custom_a);
        img_travel_custom_a = Views.find(convertView, R.id.img_travel_custom_a);
        tv_travel_custom_desc_a = Views.find(convertView, R.id.tv_travel_custom_desc_a);
        ll_travel_custom_a = Views.find(convertView, R.id.ll_travel_custom_a);
        tv_travel_custom_b = Views.find(convertView, R.id.tv_travel_custom_b);
        img_travel_custom_b = Views.find(convertView, R.id.img_travel_custom_b);
        tv_travel_custom_desc_b = Views.find(convertView, R.id.tv_travel_custom_desc_b);
        ll_travel_custom_b = Views.find(convertView, R.id.ll_travel_custom_b);
        tv_travel_custom_c = Views.find(convertView, R.id.tv_travel_custom_c);
        img_travel_custom_c = Views.find(convertView, R.id.img_travel_custom_c);
        tv_travel_custom_desc_c = Views.find(convertView, R.id.tv_travel_custom_desc_c);
        ll_travel_custom_c = Views.find(convertView, R.id.ll_travel_custom_c);
       }
    
    
    

    
    
    /**
     * Binds the first section from mLocalTypeVo and its children a, b and c. Each slot is checked
     * on its own, so a null slot leaves that row as the layout or an earlier call left it.
     */
    public void setTravelLocal() {
        // The title row's click passes 0 as the id. Each child row passes the same parent name
        // together with its own id instead.
        if (mLocalTypeVo != null) {
            tv_travel_local.setText(mLocalTypeVo.name);
            tv_travel_local_desc.setText(mLocalTypeVo.description);
        
            ll_travel_local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelLocalListActivity(getContext(), mLocalTypeVo.name, 0);
                }
            });
        }
        
        if (mLocalTypeVo_a != null) {
            
            // Example: icon "x" with description "" leaves the image visible. Icon "x" with
            // description "y" loads it here and then hides it a few steps below. So the image
            // stays visible only when the icon is non-empty and the description is empty.
            if (!TextUtils.isEmpty(mLocalTypeVo_a.icon)) {
                img_travel_local_a.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mLocalTypeVo_a.icon, img_travel_local_a);  
            } else {
                img_travel_local_a.setVisibility(View.GONE);
            }
            
            // setText runs even when the description is empty, so the old text is replaced before
            // the view is hidden below.
            tv_travel_local_a.setText(mLocalTypeVo_a.name);
            tv_travel_local_desc_a.setText(mLocalTypeVo_a.description);
            // a description replaces the icon
            if (!TextUtils.isEmpty(mLocalTypeVo_a.description)) {
                img_travel_local_a.setVisibility(View.GONE);
                tv_travel_local_desc_a.setVisibility(View.VISIBLE);
            } else {
                tv_travel_local_desc_a.setVisibility(View.GONE);
            }
            
            ll_travel_local_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mLocalTypeVo.name is read when the row is tapped, not when the listener is
                    // set. A later setDate that replaces mLocalTypeVo therefore changes the name
                    // this listener sends. setDate only fills this child slot from mLocalTypeVo's
                    // own children, so the parent is set whenever the child is.
                    AppPageDispatch.beginTravelLocalListActivity(getContext(), mLocalTypeVo.name, mLocalTypeVo_a.id);
                }
            });
        }
        
        // Same steps as row a, applied to the second child. Its click sends the parent name with
        // mLocalTypeVo_b.id.
        if (mLocalTypeVo_b != null) {
            
            if (!TextUtils.isEmpty(mLocalTypeVo_b.icon)) {
                img_travel_local_b.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mLocalTypeVo_b.icon, img_travel_local_b);  
            } else {
                img_travel_local_b.setVisibility(View.GONE);
            }
            tv_travel_local_b.setText(mLocalTypeVo_b.name);
            tv_travel_local_desc_b.setText(mLocalTypeVo_b.description);
            if (!TextUtils.isEmpty(mLocalTypeVo_b.description)) {
                img_travel_local_b.setVisibility(View.GONE);
                tv_travel_local_desc_b.setVisibility(View.VISIBLE);
            } else {
                tv_travel_local_desc_b.setVisibility(View.GONE);
            }
            
            ll_travel_local_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelLocalListActivity(getContext(), mLocalTypeVo.name, mLocalTypeVo_b.id);
                }
            });
            
            
        }
        
        // Third child of the first type. Children past the third are never stored, so they get no
        // row.
        if (mLocalTypeVo_c != null) {
            if (!TextUtils.isEmpty(mLocalTypeVo_c.icon)) {
                img_travel_local_c.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mLocalTypeVo_c.icon, img_travel_local_c);  
            } else {
                img_travel_local_c.setVisibility(View.GONE);
            }
            tv_travel_local_c.setText(mLocalTypeVo_c.name);
            tv_travel_local_desc_c.setText(mLocalTypeVo_c.description);
            if (!TextUtils.isEmpty(mLocalTypeVo_c.description)) {
                img_travel_local_c.setVisibility(View.GONE);
                tv_travel_local_desc_c.setVisibility(View.VISIBLE);
            } else {
                tv_travel_local_desc_c.setVisibility(View.GONE);
            }
            
            ll_travel_local_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelLocalListActivity(getContext(), mLocalTypeVo.name, mLocalTypeVo_c.id);
                }
            });
        }
        
        
        
    }
    
    /**
     * Binds the second section with the same steps as setTravelLocal. Every click here goes to
     * beginTravelDestinateListActivity instead.
     */
    public void setTravelDestinate() {
        if (mDestinateTypeVo != null) {
            tv_travel_destinate.setText(mDestinateTypeVo.name);
            tv_travel_destinate_desc.setText(mDestinateTypeVo.description);
        
            // The title row's click sends the parent name and id 0, as in the first section.
            ll_travel_destinate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelDestinateListActivity(getContext(), mDestinateTypeVo.name, 0);
                }
            });
        }
        // Icon and description are resolved as in the first section's rows: a non-empty
        // description hides the icon even after it was loaded.
        if (mDestinateTypeVo_a != null) {
            
            if (!TextUtils.isEmpty(mDestinateTypeVo_a.icon)) {
                img_travel_destinate_a.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mDestinateTypeVo_a.icon, img_travel_destinate_a);  
            } else {
                img_travel_destinate_a.setVisibility(View.GONE);
            }
            
            tv_travel_destinate_a.setText(mDestinateTypeVo_a.name);
            tv_travel_destinate_desc_a.setText(mDestinateTypeVo_a.description);
            if (!TextUtils.isEmpty(mDestinateTypeVo_a.description)) {
                img_travel_destinate_a.setVisibility(View.GONE);
                tv_travel_destinate_desc_a.setVisibility(View.VISIBLE);
            } else {
                tv_travel_destinate_desc_a.setVisibility(View.GONE);
            }
            
            ll_travel_destinate_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent name is read from mDestinateTypeVo at click time and paired with
                    // this child's id.
                    AppPageDispatch.beginTravelDestinateListActivity(getContext(), mDestinateTypeVo.name, mDestinateTypeVo_a.id);
                }
            });
        }
        
        
        // Second child of the second type, bound with the same icon and description rules.
        if (mDestinateTypeVo_b != null) {
            
            if (!TextUtils.isEmpty(mDestinateTypeVo_b.icon)) {
                img_travel_destinate_b.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mDestinateTypeVo_b.icon, img_travel_destinate_b);  
            } else {
                img_travel_destinate_b.setVisibility(View.GONE);
            }
            tv_travel_destinate_b.setText(mDestinateTypeVo_b.name);
            tv_travel_destinate_desc_b.setText(mDestinateTypeVo_b.description);
            if (!TextUtils.isEmpty(mDestinateTypeVo_b.description)) {
                img_travel_destinate_b.setVisibility(View.GONE);
                tv_travel_destinate_desc_b.setVisibility(View.VISIBLE);
            } else {
                tv_travel_destinate_desc_b.setVisibility(View.GONE);
            }
            
            ll_travel_destinate_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelDestinateListActivity(getContext(), mDestinateTypeVo.name, mDestinateTypeVo_b.id);
                }
            });
        }
        
        // Third child of the second type. Any further children have no slot and are not shown.
        if (mDestinateTypeVo_c != null) {
            if (!TextUtils.isEmpty(mDestinateTypeVo_c.icon)) {
                img_travel_destinate_c.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mDestinateTypeVo_c.icon, img_travel_destinate_c);  
            } else {
                img_travel_destinate_c.setVisibility(View.GONE);
            }
            tv_travel_destinate_c.setText(mDestinateTypeVo_c.name);
            tv_travel_destinate_desc_c.setText(mDestinateTypeVo_c.description);
            if (!TextUtils.isEmpty(mDestinateTypeVo_c.description)) {
                img_travel_destinate_c.setVisibility(View.GONE);
                tv_travel_destinate_desc_c.setVisibility(View.VISIBLE);
            } else {
                tv_travel_destinate_desc_c.setVisibility(View.GONE);
            }
            
            ll_travel_destinate_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelDestinateListActivity(getContext(), mDestinateTypeVo.name, mDestinateTypeVo_c.id);
                }
            });
        }
        
    }
    
    
    /**
     * Binds the third section. Rows a and b come from the third type's children, but row c is
     * filled from the fourth top-level type. Row c opens with its own name and a different mode
     * number.
     */
    public void setTravelCustom() {
        if (mCustomTypeVo != null) {
            tv_travel_custom.setText(mCustomTypeVo.name);
            tv_travel_custom_desc.setText(mCustomTypeVo.description);
        
            ll_travel_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 3 is passed for the title row and for both child rows. The title row
                    // uses id 0.
                    AppPageDispatch.beginTravelAdvancedListActivity(getContext(), mCustomTypeVo.name, 3, 0);
                }
            });
            
        }
        if (mCustomTypeVo_a != null) {
            
            if (!TextUtils.isEmpty(mCustomTypeVo_a.icon)) {
                img_travel_custom_a.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mCustomTypeVo_a.icon, img_travel_custom_a);  
            } else {
                img_travel_custom_a.setVisibility(View.GONE);
            }
            tv_travel_custom_a.setText(mCustomTypeVo_a.name);
            tv_travel_custom_desc_a.setText(mCustomTypeVo_a.description);
            if (!TextUtils.isEmpty(mCustomTypeVo_a.description)) {
                img_travel_custom_a.setVisibility(View.GONE);
                tv_travel_custom_desc_a.setVisibility(View.VISIBLE);
            } else {
                tv_travel_custom_desc_a.setVisibility(View.GONE);
            }
            
            ll_travel_custom_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the custom title's name, mode 3, and the first child's id.
                    AppPageDispatch.beginTravelAdvancedListActivity(getContext(), mCustomTypeVo.name, 3, mCustomTypeVo_a.id);
                }
            });
            
        }
        
        
        // Second child of the third type. setDate stores no third child for this section, so a
        // third child of this type gets no row.
        if (mCustomTypeVo_b != null) {
            
            if (!TextUtils.isEmpty(mCustomTypeVo_b.icon)) {
                img_travel_custom_b.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mCustomTypeVo_b.icon, img_travel_custom_b);  
            } else {
                img_travel_custom_b.setVisibility(View.GONE);
            }
            
            tv_travel_custom_b.setText(mCustomTypeVo_b.name);
            tv_travel_custom_desc_b.setText(mCustomTypeVo_b.description);
            if (!TextUtils.isEmpty(mCustomTypeVo_b.description)) {
                img_travel_custom_b.setVisibility(View.GONE);
                tv_travel_custom_desc_b.setVisibility(View.VISIBLE);
            } else {
                tv_travel_custom_desc_b.setVisibility(View.GONE);
            }
            
            
            
            ll_travel_custom_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginTravelAdvancedListActivity(getContext(), mCustomTypeVo.name, 3, mCustomTypeVo_b.id);
                }
            });
            
            
        }
        
        // Filled from the fourth sorted type itself, not from a child, so this row does not depend
        // on mCustomTypeVo being set.
        if (mCustomTypeVo_c != null) {
            // Here the icon's visibility depends only on whether the icon string is empty. No
            // later step in this block changes it.
            if (!TextUtils.isEmpty(mCustomTypeVo_c.icon)) {
                img_travel_custom_c.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImageFitxy(mCustomTypeVo_c.icon, img_travel_custom_c);  
            } else {
                img_travel_custom_c.setVisibility(View.GONE);
            }
            tv_travel_custom_c.setText(mCustomTypeVo_c.name);
            tv_travel_custom_desc_c.setText(mCustomTypeVo_c.description);
            if (!TextUtils.isEmpty(mCustomTypeVo_c.description)) {
                tv_travel_custom_desc_c.setVisibility(View.GONE);
            } else {
                tv_travel_custom_desc_c.setVisibility(View.GONE);
            }
            
            // this entry requires a logged-in user
            ll_travel_custom_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login, the tap only opens the login page. This listener does not
                    // open the list afterwards; the list opens only on a tap made while
                    // AccountUtil reports a login.
                    if(!AccountUtil.getInstance().hasLogin()){
                        AppPageDispatch.beginLogin(getContext());
                    }else{
                        // Uses this row's own name with mode 4 and id 0. Rows a and b instead use
                        // the title's name with mode 3 and a child id.
                        AppPageDispatch.beginTravelAdvancedListActivity(getContext(), mCustomTypeVo_c.name, 4, 0);
                    }
                      
                }
            });
        }
        
    }
    
    /**
     * Twelve slots filled by setDate: the first three sorted types; up to three children each of
     * the first two types; up to two children of the third type; and the fourth type as
     * mCustomTypeVo_c. Slots that a call does not reach keep the values from an earlier call.
     */
    private ActivityTypeVo mLocalTypeVo;
    private ActivityTypeVo mDestinateTypeVo;
    private ActivityTypeVo mCustomTypeVo;
    private ActivityTypeVo mCustomTypeVo_c;
    private ActivityTypeVo mCustomTypeVo_b;
    private ActivityTypeVo mLocalTypeVo_c;
    private ActivityTypeVo mLocalTypeVo_b;
    private ActivityTypeVo mDestinateTypeVo_c;
    private ActivityTypeVo mDestinateTypeVo_b;
    private ActivityTypeVo mLocalTypeVo_a;
    private ActivityTypeVo mDestinateTypeVo_a;
    private ActivityTypeVo mCustomTypeVo_a;
    
    /**
     * Sorts the caller's list in place, so the caller sees the new order. A null list throws from
     * Collections.sort. An empty list leaves every slot untouched, and the setters then bind only
     * slots filled by earlier calls. Every element must be non-null, because the comparator and
     * the loop read its fields. Types after the fourth are ignored.
     */
    public void setDate(List<ActivityTypeVo> list) {
        Collections.sort(list, new Comparator<ActivityTypeVo>() {

            @Override
            public int compare(ActivityTypeVo lhs, ActivityTypeVo rhs) {
                // Sorts ascending by id. For example, ids 7, 3 and 5 become 3, 5, 7, so the type
                // with id 3 fills the first section and the type with id 7 fills the custom
                // section.
                return lhs.id - rhs.id;
            }
        });
        
        
        // by sorted position: local, destination, custom (with its children), then the fourth type as custom_c
        for (int i=0; i<list.size(); i++) {
            // Position after sorting decides the section, not the id value. The smallest id always
            // lands in the first section, whatever that id is.
            if (i == 0) {
                mLocalTypeVo = list.get(i);
                // A null children list skips the child slots. Children after the third are visited
                // by the loop but not stored.
                if (mLocalTypeVo.children != null) {
                    for (int j= 0; j<mLocalTypeVo.children.size(); j++) {
                        if (j == 0) {
                            mLocalTypeVo_a = mLocalTypeVo.children.get(j);
                        } else if (j == 1) {
                            mLocalTypeVo_b = mLocalTypeVo.children.get(j);
                        } else if (j == 2) {
                            mLocalTypeVo_c = mLocalTypeVo.children.get(j);
                        }
                    }
                }
            } else if(i==1) {
                mDestinateTypeVo = list.get(i);
                if (mDestinateTypeVo.children != null) {
                    for (int j= 0; j<mDestinateTypeVo.children.size(); j++) {
                        if (j == 0) {
                            mDestinateTypeVo_a = mDestinateTypeVo.children.get(j);
                        } else if (j == 1) {
                            mDestinateTypeVo_b = mDestinateTypeVo.children.get(j);
                        } else if (j == 2) {
                            mDestinateTypeVo_c = mDestinateTypeVo.children.get(j);
                        }
                    }
                }
            } else if (i == 2) {
                // Only two child slots exist for this type, because its section's third row is
                // taken by the fourth top-level type below.
                mCustomTypeVo = list.get(i); 
                if (mCustomTypeVo.children != null) {
                    for (int j= 0; j<mCustomTypeVo.children.size(); j++) {
                        if (j == 0) {
                            mCustomTypeVo_a = mCustomTypeVo.children.get(j);
                        } else if (j == 1) {
                            mCustomTypeVo_b = mCustomTypeVo.children.get(j);
                        } 
                    }
                }
            } else if (i == 3) {
                // The fourth type's own children are not read.
                mCustomTypeVo_c = list.get(i);
            }
            
        }
        
        
        // The setters run only after every slot is assigned. Each one reads both its title slot
        // and its child slots, and the order among the three setters does not matter because they
        // touch separate widgets.
        setTravelLocal();
        setTravelDestinate();
        setTravelCustom();
        
        
    }
    
   
    

}
