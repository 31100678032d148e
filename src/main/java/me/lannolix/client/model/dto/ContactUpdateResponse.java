/*
 * Declares a response type with no fields or methods, so it carries no data.
 */
package me.lannolix.client.model.dto;

public class ContactUpdateResponse {

}
