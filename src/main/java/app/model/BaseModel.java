/*
 * An empty abstract base type for models, with no state or behaviour of its own.
 */
package app.model;

public abstract class BaseModel {

}
