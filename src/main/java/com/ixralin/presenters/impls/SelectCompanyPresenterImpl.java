/*
 * Fetches the company list and sends the chosen company's id. Both requests use the token read
 * from Prefs through the view's Context. Results reach the view through onCompaniesLoaded or
 * onCompanyUpdated, and failures through onError. loadCompanies shows the progress indicator and
 * hides it on either outcome.
 */
package com.ixralin.presenters.impls;

import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.Company;
import com.ixralin.presenters.SelectCompanyPresenter;
import com.ixralin.utils.Prefs;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the companies the user may work in and changes the user's company at the server.
 */
public class SelectCompanyPresenterImpl implements SelectCompanyPresenter {

    private final SelectCompanyPresenter.View mView;

    public SelectCompanyPresenterImpl(SelectCompanyPresenter.View view) {
        mView = view;
    }

    @Override
    public void loadCompanies() {
        mView.showProgress(true);
        NetworkManager.get().getCompanies(Prefs.getToken(mView.getContext()), new Callback<BaseResponse<List<Company>>>() {
            @Override
            public void success(BaseResponse<List<Company>> response, Response raw) {
                mView.showProgress(false);
                mView.onCompaniesLoaded(response.getResult());
            }

            @Override
            public void failure(RetrofitError error) {
                mView.showProgress(false);
                mView.onError();
            }
        });
    }

    @Override
    public void updateCompany() {
        // getCompany() is read when the request starts, so the view must hold a chosen company by
        // then; only its company id is sent.
        NetworkManager.get().updateCompany(Prefs.getToken(mView.getContext()), mView.getCompany().getCompanyId(),
                new Callback<BaseResponse<Object>>() {
                    @Override
                    public void success(BaseResponse<Object> response, Response raw) {
                        mView.onCompanyUpdated();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mView.showProgress(false);
                        mView.onError();
                    }
                });
    }
}
