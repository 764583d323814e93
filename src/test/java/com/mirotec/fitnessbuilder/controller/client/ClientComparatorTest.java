package com.mirotec.fitnessbuilder.controller.client;

import static org.junit.Assert.assertEquals;

import com.mirotec.fitnessbuilder.model.Workout4;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientComparatorTest {

    private static Workout4 client(String firstName, String lastName, String email) {
        return new Workout4.WorkoutBuilder().setLocation(firstName).setRegion(lastName).setCountry(email).build();
    }

    // The picked clients come back in the client list's order: by first then last name, a client
    // with only a last name by that name.
    @Test
    @SuppressWarnings("unchecked")
    public void picksAreSortedByTheNameTheListShows() {
        Workout4 ann = client("Ann", "Smith", "ann@example.com");
        Workout4 annA = client("Ann", "Adams", null);
        Workout4 brown = client(null, "Brown", "brown@example.com");
        Workout4 zoe = client("Zoe", null, null);
        List<Workout4> picked = new ArrayList<>(Arrays.asList(zoe, ann, brown, annA));

        picked.sort(ClientComparator.getInstance());

        assertEquals(Arrays.asList(annA, ann, brown, zoe), picked);
    }
}
