package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the language names of the login screen's language picker, one per row. The row layout's
 * root must be a TextView, as ArrayAdapter sets the name on it directly.
 */
public class LanguageSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The names are shown in list order, so position i matches the i-th language code.
     */
    public LanguageSpinnerAdapter(Context context, int resource, List<String> languages) {
        super(context, resource, languages);
    }
}
