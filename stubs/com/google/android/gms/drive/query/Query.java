// Stand-in for the Google Play services class Query: a file matches when it passes every
// filter added to the builder.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final Filter filter;

    private Query(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<Filter>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            final List<Filter> all = new ArrayList<Filter>(filters);
            return new Query(new Filter() {
                @Override
                public boolean matches(String title) {
                    for (Filter f : all) {
                        if (!f.matches(title)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
    }
}
