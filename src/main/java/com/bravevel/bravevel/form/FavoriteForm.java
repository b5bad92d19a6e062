/*
 * Extends FavoriteAddForm with one private string that starts as null.
 */
package com.bravevel.bravevel.form;

public class FavoriteForm extends FavoriteAddForm {

    private String fromUserName = null;

}
