/*
 * Holds no state; FileManagerViewModel keeps one as its repository field.
 */
package app.review.filemanager;

public class PlaceholderModel {

}
