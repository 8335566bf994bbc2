package ru.renvatra.reload.start;

import androidx.compose.ui.semantics.ProgressBarRangeInfo;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.ext.junit.rules.ActivityScenarioRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import ru.renvatra.reload.ComposeMainActivity;
import ru.renvatra.reload.utils.ApiUrlGenerator;
import ru.renvatra.stub.SiteServer;

/**
 * Start 2, by hand (no test): starts the stand-in of the site's API, points the app at it, runs
 * the Compose host ComposeMainActivity under Robolectric and prints what its first screen (the
 * start route) shows: the texts and descriptions of its semantics tree.
 * Run: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeStart {

    @Rule
    public final AndroidComposeTestRule<ActivityScenarioRule<ComposeMainActivity>, ComposeMainActivity> rule =
            AndroidComposeTestRule_androidKt.createAndroidComposeRule(ComposeMainActivity.class, EmptyCoroutineContext.INSTANCE);

    public static void main(String[] args) {
        SiteServer server = SiteServer.start();
        System.setProperty(ApiUrlGenerator.API_URL_PROPERTY, server.apiUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // as on a device: Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(ComposeStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // the start screen's first request is answered once no progress indicator shows
        rule.waitUntil(15_000, () -> !loading(root()));
        System.out.println("Route: " + rule.getActivity().getClass().getSimpleName());
        System.out.println("Texts:");
        print(root());
    }

    private SemanticsNode root() {
        return FindersKt.onRoot(rule, true).fetchSemanticsNode("no root");
    }

    private static boolean loading(SemanticsNode node) {
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getProgressBarRangeInfo())
                && node.getConfig().get(SemanticsProperties.INSTANCE.getProgressBarRangeInfo()) == ProgressBarRangeInfo.Companion.getIndeterminate()) {
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (loading(child)) return true;
        }
        return false;
    }

    private static void print(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString text : config.get(SemanticsProperties.INSTANCE.getText())) {
                System.out.println("  " + text.getText());
            }
        }
        if (config.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            List<String> descriptions = config.get(SemanticsProperties.INSTANCE.getContentDescription());
            System.out.println("  [" + String.join(", ", descriptions) + "]");
        }
        for (SemanticsNode child : node.getChildren()) {
            print(child);
        }
    }
}
