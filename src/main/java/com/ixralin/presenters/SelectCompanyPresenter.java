/*
 * Declares loading the user's companies and saving the chosen one; the view supplies the Context
 * and the chosen Company, and receives the list and the confirmation.
 */
package com.ixralin.presenters;

import android.content.Context;

import com.ixralin.pojos.Company;

import java.util.List;

public interface SelectCompanyPresenter {

    void loadCompanies();

    /**
     * Makes View.getCompany() the user's company at the server.
     */
    void updateCompany();

    interface View extends BaseView, ErrorView {
        void onCompaniesLoaded(List<Company> companies);

        Company getCompany();

        void onCompanyUpdated();

        Context getContext();
    }
}
