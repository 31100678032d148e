/*
 * Adds no members, so subclasses get plain AppCompatActivity behaviour.
 */
package me.lannolix.client.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
