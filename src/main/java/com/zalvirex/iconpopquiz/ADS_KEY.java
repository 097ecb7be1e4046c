/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalvirex.iconpopquiz;

public final class ADS_KEY
{
}
