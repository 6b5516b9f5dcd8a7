/*
 * Lists city names in a spinner, using the platform's stock layout for the closed field and its
 * drop-down layout for the open list.
 */
package app.printing;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for the distributor cities.
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, String[] cities) {
        super(context, android.R.layout.simple_spinner_item, cities);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
