/*
 * Lets the user tick any number of experts from a paged list, optionally narrowed by a search
 * term, and returns the ticked ids. It reuses ExpertsFragment's list loading and its
 * header-adjusted tap handling. It swaps in a row layout with a checkable and, once a term is set,
 * a search query in place of the full listing. checkedItem records each toggled expert, and rows
 * read it whenever they are bound, so ticks survive scrolling and view recycling. The search
 * button stores the term, clears the ticks and calls reset. The submit button joins the ids still
 * ticked into a comma-separated string and finishes the activity with it.
 */
package com.zalnetro.guagua.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.zalnetro.guagua.ui.widget.PageablePullToRefreshListView;

import guagua.networklib.bean.Expert;
import guagua.networklib.network.AsyncRequest;
import guagua.networklib.network.Client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChooseExpertFrgament extends ExpertsFragment implements View.OnClickListener{

    /**
     * Maps expert id to tick state. An expert ticked and then unticked stays in the map as false,
     * so readers check the value, and a missing id counts as unticked.
     */
    private HashMap<Long, Boolean> checkedItem = new HashMap<Long, Boolean>();
    private EditText searchEditTtext;
    private String searchText;

    @Override
    public View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_experts, container, false);
        pullToRefreshListView = (PageablePullToRefreshListView) root.findViewById(R.id.list);
        pullToRefreshListView.setOnItemClickListener(this);
        root.findViewById(R.id.submit_question).setOnClickListener(this);
        searchEditTtext = (EditText) root.findViewById(R.id.universal_search_edit);
        root.findViewById(R.id.universal_search_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_question) {
            setResult();
        }
        else if (v.getId() == R.id.universal_search_btn){
            searchExpert();
        }
    }

    @Override
    protected AsyncRequest.Builder buildRequest(int page) {
        // searchText is null until the first search, and TextUtils.isEmpty treats null and ""
        // alike, so both fetch the full expert list. Any other text is sent as a query.
        return TextUtils.isEmpty(searchText) ? Client.buildGetExpertsRequest(page, Client.DEFAULT_PAGE_SIZE) : Client.buildQueryExpertsRequest(searchText, page, Client.DEFAULT_PAGE_SIZE);
    }

    private void searchExpert(){
        searchText = searchEditTtext.getText().toString();
        // Ticks are dropped before the list is reloaded, so ids picked under a previous search
        // cannot be returned with the new results.
        checkedItem.clear();
        reset();
    }

    /**
     * Only entries whose value is true are joined, and the trailing comma is removed. For example,
     * {5:true, 9:false, 12:true} gives "5,12", in HashMap order rather than id order. With nothing
     * ticked the "data" extra is an empty string, still sent with RESULT_OK.
     */
    private void setResult(){
        StringBuilder s  = new StringBuilder();
        Set<Map.Entry<Long,Boolean>> set = checkedItem.entrySet();
        for(Map.Entry<Long,Boolean> entity : set){
            if(entity.getValue()){
                s.append(entity.getKey()).append(",");
            }
        }
        if(s.length() > 0){
            s.deleteCharAt(s.length() - 1);
        }
        Intent i = new Intent();
        i.putExtra("data", s.toString());
        Activity a = getActivity();
        a.setResult(Activity.RESULT_OK, i);
        a.finish();
    }

    @Override
    protected void onItemClick(View view, int position, Expert expert) {
        // A missing entry reads as unticked, and the null check comes first so a null Boolean is
        // never unboxed. The state is flipped, shown on the row and stored, so a rebind of this
        // row keeps it.
        boolean isChecked = checkedItem.get(expert.getId()) != null &&  checkedItem.get(expert.getId());
        isChecked = !isChecked;
        // The clicked view is the row itself, whose tag is the holder set in getViewForPosition.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.expertChecked.setChecked(isChecked);
        checkedItem.put(expert.getId(), isChecked);
    }

    @Override
    protected View getViewForPosition(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_expert_item, null);
            holder = new ViewHolder();
            holder.expertName = (TextView) convertView.findViewById(R.id.expert_name);
            holder.expertTitle = (TextView) convertView.findViewById(R.id.expert_title);
            holder.expertProfessional = (TextView) convertView.findViewById(R.id.expert_professional);
            holder.expertChecked = (Checkable) convertView.findViewById(R.id.expert_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Expert e = getItem(position);
        holder.expertName.setText(e.getName());
        holder.expertTitle.setText(e.getTitle());
        holder.expertProfessional.setText(e.getSpecialty());
        // The check state is set on every bind, so a recycled row never keeps the tick of the
        // expert it showed before.
        boolean isChecked =  checkedItem.get(e.getId()) != null &&  checkedItem.get(e.getId());
        holder.expertChecked.setChecked(isChecked);
        return convertView;
    }

    class ViewHolder {
        TextView expertName;
        TextView expertTitle;
        TextView expertProfessional;
        Checkable expertChecked;
    }


}
