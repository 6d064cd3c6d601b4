/*
 * Receives a search keyword so an implementer can run a query.
 */
package com.travel.woqu.module.category.ui;

public interface ISearch {
    void search(String key);
}
