/*
 * Empty class with no fields or methods.
 */
package com.example.tjgym.view.find.yearcard;

public class YearCardItem  {

}
