package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevenshteinDistanceTest {
	@Test
	public void countsEachEdit() {
		assertEquals(0, LevenshteinDistance.compute("moby dick", "moby dick"));
		assertEquals(1, LevenshteinDistance.compute("moby dack", "moby dick"));
		assertEquals(1, LevenshteinDistance.compute("moby dik", "moby dick"));
		assertEquals(1, LevenshteinDistance.compute("moby dicks", "moby dick"));
		assertEquals(4, LevenshteinDistance.compute("", "dick"));
		assertEquals(4, LevenshteinDistance.compute("dick", ""));
		assertEquals(3, LevenshteinDistance.compute("kitten", "sitting"));
	}
}
