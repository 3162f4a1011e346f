/*
 * Lists companies from a presenter, lets the user switch to one, and filters the list as search
 * text is typed. Picking a company unregisters push notifications and then asks the presenter to
 * update the company, which reads the choice back through getCompany. On success the company is
 * stored in Prefs and push registration is redone if it is enabled. With a stored token, local
 * SQLite data is cleared and an automatic login runs with the saved credentials. A successful
 * auto-login saves the returned user, module, balance and language data and restarts MainActivity.
 */
package com.ixralin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixralin.R;
import com.ixralin.SqliteOpen;
import com.ixralin.activities.MainActivity_;
import com.ixralin.adapters.SelectCompanyAdapter;
import com.ixralin.enums.SideMenuSelectionType;
import com.ixralin.firebase.AppFirebaseMessagingService;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.CaptchaResponse;
import com.ixralin.pojos.Company;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.presenters.LoginPresenter;
import com.ixralin.presenters.SelectCompanyPresenter;
import com.ixralin.presenters.impls.LoginPresenterImpl;
import com.ixralin.presenters.impls.SelectCompanyPresenterImpl;
import com.ixralin.system.FiloturkApp;
import com.ixralin.utils.LangUtils;
import com.ixralin.utils.Prefs;

import java.util.List;

/**
 * Implements LoginPresenter.View only for the auto-login path. The other login callbacks are empty
 * or return null, since this fragment calls only autologin on loginPresenter.
 */
public class SelectCompanyFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener, SelectCompanyPresenter.View, LoginPresenter.View {

    View progressBar;

    SwipeRefreshLayout refresher;

    ListView lvCompanies;

    protected SelectCompanyAdapter mAdapter;

    private Company mCompany;

    private SqliteOpen sqliteHelper;

    private final SelectCompanyPresenter mPresenter = new SelectCompanyPresenterImpl(this);
    private final LoginPresenter loginPresenter = new LoginPresenterImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view comes from the menu resource, with this fragment as its listener.
        inflater.inflate(R.menu.filter, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Runs after the views are bound. sqliteHelper is created here, so onCompanyUpdated depends on
     * this having run.
     */
    protected void afterViews() {
        lvCompanies.setAdapter(mAdapter);
        refresher.setOnRefreshListener(this);
        sqliteHelper = new SqliteOpen(mActivity);
        mPresenter.loadCompanies();
    }

    /**
     * Showing progress disables the list so a second company can't be picked mid-switch. The
     * choice is stored only inside the unregister callback, whatever isSuccessful is, and
     * updateCompany then reads it through getCompany.
     */
    protected void clickItemCompanies(Company selectedItem) {
        showProgress(true);
        AppFirebaseMessagingService.unregisterNotificationCenter(FiloturkApp.getAppContext(), isSuccessful -> {
            mCompany = selectedItem;
            mPresenter.updateCompany();
        });
    }

    @Override
    public void onRefresh() {
        mPresenter.loadCompanies();
    }

    @Override
    public void onCompaniesLoaded(List<Company> companies) {
        // Replaces the adapter items and ends the pull-to-refresh spinner, also when the load came
        // from afterViews.
        mAdapter.setItems(companies);
        refresher.setRefreshing(false);
    }

    @Override
    public Company getCompany() {
        return mCompany;
    }

    @Override
    public void onCompanyUpdated() {
        // The new id and name are saved before push registration and auto-login, which run
        // afterward.
        Prefs.put(mActivity, "company_id", mCompany.getCompanyId());
        Prefs.put(mActivity, "company_name", mCompany.getName());
        showToast(getString(R.string.toast_company_updated_successfully));
        showProgress(false);

        if (Prefs.isPushNotificationEnabled(FiloturkApp.getAppContext())) {
            // The registration result is ignored.
            AppFirebaseMessagingService.registerNotificationCenter(FiloturkApp.getAppContext(), isSuccessful -> {
            });
        }

        // Without a stored token, only the preference change and toast happen and the user stays
        // on this screen.
        if (!TextUtils.isEmpty(Prefs.getToken(mActivity))) {
            String username = Prefs.getLogin(mActivity);
            String password = Prefs.getPassword(mActivity);
            // Local table data is cleared before logging in again under the new company.
            sqliteHelper.deleteSqliteTableData();
            loginPresenter.autologin(username, password);
            mActivity.callLeftMenuItems();
        }

    }

    @Override
    public void showProgress(boolean isProgress) {
        progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        lvCompanies.setEnabled(!isProgress);
    }

    @Override
    public void onError() {
        showServerError();
    }

    @Override
    public void onCaptchaReceived(CaptchaResponse captchaResponse) {

    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getCaptchaKey() {
        return null;
    }

    @Override
    public String getCaptchaCode() {
        return null;
    }

    @Override
    public void onLoginSuccess(BaseResponse<LoginResponse> result) {

    }

    @Override
    public void onAutoLoginSuccess(BaseResponse<LoginResponse> result) {
        Prefs.saveUserData(mActivity, result.getResult());

        // Module names are joined with commas, so ["A","B"] becomes "A,B", and the same string is
        // saved for both module settings.
        String allowedModules = String.join(",", result.getResult().getModules());

        Prefs.setDriverMeterModules(mActivity, allowedModules);

        Prefs.setMedlinerModules(mActivity, allowedModules);

        Prefs.setBalanceInfo(mActivity, String.valueOf(result.getResult().getBalance()));

        Prefs.setExpiredBalanceInfo(mActivity, String.valueOf(result.getResult().getExpiredBalance()));

        Prefs.setBalanceSystemCloseTime(mActivity, String.valueOf(result.getResult().getSystemCloseTime()));

        String language = result.getResult().getLanguage();

        // Keeps the part before the first underscore: "tr_TR" becomes "tr", and "en" stays as it
        // is.
        if (language.indexOf("_") > -1)
            language = language.substring(0, language.indexOf("_"));

        LangUtils.changeLocale(mActivity, language);

        proceedLogin();
    }

    @Override
    public void onForcePasswordChange(BaseResponse<LoginResponse> result) {

    }

    @Override
    public void onForceCaptcha() {

    }

    private void proceedLogin() {
        // Stores the organization side-menu selection with the current company id, then starts
        // MainActivity_ and finishes the current activity so Back doesn't return here.
        Prefs.saveSelectedItem(mActivity, SideMenuSelectionType.ORGANIZATION.getValue(), Prefs.getCompanyId(mActivity));

        MainActivity_.intent(this).start();
        mActivity.finish();
    }

    @Override
    public void showPaymentRequiredMessage(String message) {

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String searchTerm) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchTerm) {
        // Filtering runs asynchronously through the adapter's Filter on every keystroke.
        mAdapter.getFilter().filter(searchTerm);
        return true;
    }


}
