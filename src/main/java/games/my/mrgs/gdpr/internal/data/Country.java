/*
 * Holds a country and region pair whose equality ignores letter case, so ("de", "by") equals
 * ("DE", "BY"); either part may be null, and a null part matches only null.
 */
package games.my.mrgs.gdpr.internal.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Country {

    private final String country;
    private final String region;

    public Country(final String country, final String region) {
        this.country = country;
        this.region = region;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Country country1 = (Country) o;

        if (country != null ? !country.equalsIgnoreCase(country1.country) : country1.country != null)
            return false;
        return region != null ? region.equalsIgnoreCase(country1.region) : country1.region == null;

    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getRegion() {
        return region;
    }

    @Override
    public int hashCode() {
        // Hashing the upper-cased text keeps hashCode in step with the case-insensitive equals,
        // and Locale.ROOT keeps the result independent of the device language.
        int result = country != null ? country.toUpperCase(Locale.ROOT).hashCode() : 0;
        result = 31 * result + (region != null ? region.toUpperCase(Locale.ROOT).hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Null parts print as the text null, e.g. Country{country='DE', region='null'}.
        final StringBuilder sb = new StringBuilder("Country{");
        sb.append("country='").append(country).append('\'');
        sb.append(", region='").append(region).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
