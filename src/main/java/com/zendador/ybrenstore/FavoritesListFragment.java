/*
 * Shows the user's favorites from the list held by YBRMyDataManager, with an edit mode in which
 * items can be selected and deleted. onCreateView binds the views and then starts a load through
 * onStartRefresh. loadFavorites checks login, hides the empty and failure layouts, shows progress
 * only when no favorites are cached, and asks YBRUserRequests to fill the shared list through
 * FavoritesLoadCallback. Selection lives in the adapter's selectedItems: the select-all box fills
 * or clears it, and the commit button asks for confirmation before the delete request.
 * FavoritesHandler is messaged after each select-all change.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.contact.ContactAdapter2;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.util.Toaster;

public class FavoritesListFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullRefreshView.RefreshListener {

	private ListView listView;
	private View bottomLayout;

	TextView selectedCount;
	CheckBox selectAllBox;

	/**
	 * Both this view and failRefreshView restart the load when tapped.
	 */
	private View emptyRefreshView;

	private View commitButton;

	private View failRefreshView;

	TextView emptyText;

	private PullRefreshView refreshView;

	ContactAdapter2 contactAdapter;

	public View rootView;

	private String contactKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the view is kept in rootView because every later lookup goes
		// through it.
		rootView = inflater.inflate(R.layout.layout_favorites, null);

		// Any exception during setup or the first load is logged when logging is on and ends in
		// onInitFailed.
		try{
			selectAllBox = (CheckBox) rootView.findViewById(R.id.selectAll);
			bottomLayout = rootView.findViewById(R.id.bottomLayout);

			contactKey = getActivity().getIntent().getStringExtra(
					"file:///android_asset/man_cashmere_default.png");
			// bindViews creates contactAdapter, which the select-all listener and
			// removeSelectedLikes read, so it has to run before the listener is set and before the
			// first load.
			setupViews();

			selectAllBox.setOnCheckedChangeListener(this);

			TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_text);
			emptyTextView.setText("您的收藏空空如也");

			onStartRefresh();
		}catch (Exception e) {
			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled()) {
				e.printStackTrace();
			}
			onInitFailed();
		}

		return rootView;
	}

	private void setupViews() {
		bindViews();
		initPlaceholder();
	}

	private void initPlaceholder() {

	}

	Handler handler = new FavoritesHandler(this);

	private void bindViews() {

		refreshView = (PullRefreshView) rootView
				.findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);

		selectedCount = (TextView) rootView.findViewById(R.id.selected_count);

		emptyRefreshView = rootView.findViewById(R.id.empty_refresh);
		commitButton = rootView.findViewById(R.id.btn_commit);

		failRefreshView = rootView.findViewById(R.id.fail_refresh);

		emptyRefreshView.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		failRefreshView.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.lv_contacts);
		// The adapter gets the manager's favorite list object, and loadFavorites passes that same
		// object to requestFavorites.
		contactAdapter = new ContactAdapter2(getActivity(), YBRMyDataManager
				.getInstance().getmFavoriteData());
		listView.setAdapter(contactAdapter);
	}

	/**
	 * Only the exact text "编辑" turns edit mode on; any other text turns it off, clears the
	 * selection and unchecks select-all. If the box was checked, unchecking it also fires
	 * onCheckedChanged, which clears the selection again and messages the handler. A null text
	 * throws.
	 */
	public void onEditModeChanged(String text) {
		if (text.equals("编辑")) {
			contactAdapter.setEditMode(true);
			contactAdapter.notifyDataSetChanged();
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			contactAdapter.setEditMode(false);
			contactAdapter.selectedItems.clear();
			contactAdapter.notifyDataSetChanged();

			selectAllBox.setChecked(false);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	public void loadFavorites() {
		// Without a login the host activity is closed and no request is sent.
		if (!((BaseActivity) getActivity()).checkLogin(false)) {
			((BaseActivity) getActivity()).finish();
			return;
		}

		// Each layout is looked up and checked for null before use, because the layout may not
		// contain it.
		if (rootView.findViewById(R.id.empty_layout) != null) {
			rootView.findViewById(R.id.empty_layout)
					.setVisibility(View.GONE);
		}
		if (rootView.findViewById(R.id.fail_layout) != null) {
			rootView.findViewById(R.id.fail_layout)
					.setVisibility(View.GONE);
		}
		// Progress appears only when nothing is cached, so a refresh of a list that already has
		// items keeps it on screen.
		if (YBRMyDataManager.getInstance().getmFavoriteData()
				.size() < 1) {
			if (rootView.findViewById(R.id.progress_layout) != null) {
				rootView.findViewById(R.id.progress_layout)
						.setVisibility(View.VISIBLE);
			}
		}

		new YBRUserRequests().requestFavorites(YBRMyDataManager.getInstance()
				.getmFavoriteData(), 20, new FavoritesLoadCallback(
				this));
	}

	public void removeSelectedLikes() {
		new YBRUserRequests().requestRemoveLikes(contactAdapter.getSelectedItems(),
				new RemoveLikesCallback(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.selectAll:
			if (isChecked) {
				// Checking adds the whole shared favorite list to the selection; unchecking
				// empties it. Both paths redraw and then post message 135 to the handler.
				contactAdapter.getSelectedItems().addAll(
						YBRMyDataManager.getInstance()
								.getmFavoriteData());
				contactAdapter.notifyDataSetChanged();
			} else {
				contactAdapter.getSelectedItems().clear();
				contactAdapter.notifyDataSetChanged();
			}
			handler.obtainMessage(135).sendToTarget();
			break;
		default:
			break;
		}
	}

	/**
	 * The same dialog instance goes to both listeners so either can act on it.
	 */
	private void confirmDelete() {
		final AlertDialogCustom dialog = AlertDialogCustom.getInstance(
				getActivity(), EnumDialog.btn_text2sub, false);
		dialog.setMessage("确定删除所选收藏吗？");
		dialog.setPositiveBtnText("确定");
		dialog.setNegativeBtnText("取消");

		dialog.setPositiveBtnClickListen(new ConfirmDeleteListener(this,
				dialog));

		dialog.setNegativeBtnClickListen(new CancelDeleteListener(this,
				dialog));

		dialog.show();
	}

	@Override
	public void onStartRefresh() {
		loadFavorites();
	}

	@Override
	public void onRefreshEnd() {
		refreshView.refreshFinished();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty and failure retry views are handled the same way: reload, and on an exception
		// fall back to onInitFailed.
		case R.id.empty_refresh:
			try{
				onStartRefresh();
			}catch (Exception e) {
				if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled()) {
					e.printStackTrace();
				}
				onInitFailed();
			}
			break;
		case R.id.fail_refresh:
			try{
				onStartRefresh();
			}catch (Exception e) {
				if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled()) {
					e.printStackTrace();
				}
				onInitFailed();
			}
			break;
		case R.id.btn_commit:
			// Requires a login and at least one selected item; with zero selected only a toast is
			// shown and no dialog opens.
			if (((BaseActivity) getActivity()).checkLogin(true)) {
				if (contactAdapter.getSelectedItems().size() < 1) {
					Toaster.getInstance().displayToast("请选择至少一个");
				} else {
					confirmDelete();
				}
			}

			break;
		default:
			break;
		}
	}
}
