/*
 * Describes a requested banner by place id, size, scope (default "app") and parent view, and
 * serves as the key of the shared ad view pool. equals and hashCode use only place id, size and
 * scope, so holders built by different parent banners with the same three values find the same
 * pool entry.
 */
package com.obletix.internal;

import android.view.ViewGroup;

import com.baidu.mobads.AdSize;

/**
 * 广告对象容器
 */
public class AdViewHolder {

    private String adPlaceId;
    private ViewGroup parent;
    private AdSize adSize;
    /**
     * Defaults to "app" so holders built without an explicit scope still compare equal to each
     * other.
     */
    private String scope = "app";


    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdViewHolder setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        return this;
    }

    public ViewGroup getParent() {
        return parent;
    }

    /**
     * Kept for reference only; it is left out of equals, hashCode and toString.
     */
    public AdViewHolder setParent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdViewHolder setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public AdViewHolder setScope(String scope) {
        this.scope = scope;
        return this;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdViewHolder that = (AdViewHolder) o;

        if (adPlaceId != null ? !adPlaceId.equals(that.adPlaceId) : that.adPlaceId != null)
            return false;
        // Size is compared by reference, which matches when both sides use the same AdSize
        // constant.
        if (adSize != that.adSize) return false;
        return scope != null ? scope.equals(that.scope) : that.scope == null;

    }

    @Override
    public int hashCode() {
        int result = adPlaceId != null ? adPlaceId.hashCode() : 0;
        // Combines the same three fields that equals checks, so equal holders hash alike.
        result = 31 * result + (adSize != null ? adSize.hashCode() : 0);
        result = 31 * result + (scope != null ? scope.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdViewHolder{" +
                "adPlaceId='" + adPlaceId + '\'' +
                ", adSize=" + adSize +
                ", scope='" + scope + '\'' +
                '}';
    }
}
