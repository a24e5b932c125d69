<html><body><script>
var flashvars_1 = {"video_title":"Sample","video_duration":"60","image_url":"{base}/thumb.jpg","mediaDefinitions":[{"format":"hls","videoUrl":"{base}/480.m3u8?token=1","quality":"480"},{"format":"hls","videoUrl":"{base}/720.m3u8","quality":"720"},{"format":"mp4","videoUrl":"{base}/all.mp4","quality":[480,720]}]};
</script></body></html>
